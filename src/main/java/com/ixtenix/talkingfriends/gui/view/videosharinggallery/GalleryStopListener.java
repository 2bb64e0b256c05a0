package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;

/**
 * On release, after the base listener handling, asks the gallery to stop its tasks.
 */
final class GalleryStopListener extends ColorFilterTouchListener {
   final VideoSharingGallery gallery;

   GalleryStopListener(VideoSharingGallery gallery) {
      this.gallery = gallery;
   }

   @Override
   public final void onRelease(View view, MotionEvent event) {
      super.onRelease(view, event);
      this.gallery.stopTasks();
   }
}
