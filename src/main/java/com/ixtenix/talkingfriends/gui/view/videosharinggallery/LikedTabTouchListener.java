/*
 * Touch listener that switches the gallery to tab index 2 when the control is released.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;

final class LikedTabTouchListener extends ColorFilterTouchListener {
   final VideoSharingGallery gallery;

   LikedTabTouchListener(VideoSharingGallery gallery) {
      this.gallery = gallery;
   }

   @Override
   public final void onRelease(View view, MotionEvent event) {
      // The base class handles the release before the tab switch.
      super.onRelease(view, event);
      this.gallery.selectTab(2);
   }
}
