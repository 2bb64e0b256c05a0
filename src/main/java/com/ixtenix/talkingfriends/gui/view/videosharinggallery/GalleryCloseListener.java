/*
 * Connects a release on a control to the gallery it was built with, which is held for the
 * listener's whole lifetime.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;

/**
 * On release, after the base listener handling, closes the gallery.
 */
final class GalleryCloseListener extends ColorFilterTouchListener {
   final VideoSharingGallery gallery;

   GalleryCloseListener(VideoSharingGallery gallery) {
      this.gallery = gallery;
   }

   @Override
   public final void onRelease(View view, MotionEvent event) {
      super.onRelease(view, event);
      this.gallery.onCloseButton();
   }
}
