/*
 * Runnable that puts a bitmap into an image view and fades it in. It only changes views, so
 * Android requires it to run on the UI thread.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ixtenix.superstarfree.R;

final class FadeInBitmapTask implements Runnable {
   final VideoSharingGallery gallery;
   final ImageView imageView;
   final Bitmap bitmap;

   FadeInBitmapTask(VideoSharingGallery gallery, ImageView imageView, Bitmap bitmap) {
      this.gallery = gallery;
      this.imageView = imageView;
      this.bitmap = bitmap;
   }

   @Override
   public final void run() {
      // The animation is attached rather than started, so it plays from the next draw, which
      // invalidate below requests.
      this.imageView.setAnimation(AnimationUtils.loadAnimation(this.imageView.getContext(), R.anim.net_icon_fade_in));
      this.imageView.setImageBitmap(this.bitmap);
      this.imageView.setVisibility(View.VISIBLE);
      this.imageView.invalidate();
   }
}
