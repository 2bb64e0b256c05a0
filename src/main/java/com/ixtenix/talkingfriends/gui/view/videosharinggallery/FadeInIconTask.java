/*
 * Runnable that fades in an image view without giving it a new image, so whatever drawable it
 * already holds is shown.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ixtenix.superstarfree.R;

final class FadeInIconTask implements Runnable {
   final ImageView imageView;

   FadeInIconTask(ImageView imageView) {
      this.imageView = imageView;
   }

   @Override
   public final void run() {
      this.imageView.setAnimation(AnimationUtils.loadAnimation(this.imageView.getContext(), R.anim.net_icon_fade_in));
      // CENTER draws the drawable at its own size in the middle of the view, without scaling it.
      this.imageView.setScaleType(ImageView.ScaleType.CENTER);
      this.imageView.setVisibility(View.VISIBLE);
      this.imageView.invalidate();
   }
}
