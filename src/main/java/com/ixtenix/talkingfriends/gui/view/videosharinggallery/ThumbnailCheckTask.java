/*
 * Checks whether a gallery video's thumbnail is still available, then either shows it or hides the
 * item. Availability is read from the gallery's flag map, keyed by video ID. It is fetched over
 * HTTP only when the map has no entry for that ID, and the result is stored there. Any exception
 * stores false, so later runs treat that video as unavailable. An available thumbnail is decoded
 * from a local file and handed to showThumbnail. An unavailable one marks the object removed and
 * not visible, then asks the gallery to remove its row.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.ixtenix.funnetworks.util.HttpUtil;
import com.ixtenix.funnetworks.util.ImageDecoder;

final class ThumbnailCheckTask implements Runnable {
   final VideoSharingGallery gallery;
   final View view;
   final VideoSharingGalleryObject galleryObject;
   final String imagePath;
   final ImageView imageView;
   final int tabIndex;

   ThumbnailCheckTask(VideoSharingGallery gallery, View view, VideoSharingGalleryObject galleryObject, String imagePath, ImageView imageView, int tabIndex) {
      this.gallery = gallery;
      this.view = view;
      this.galleryObject = galleryObject;
      this.imagePath = imagePath;
      this.imageView = imageView;
      this.tabIndex = tabIndex;
   }

   @Override
   public final void run() {
      try {
         // Runs off the UI thread and does network and decode work, so it bails out early when the
         // row view is no longer visible.
         if(this.view.getVisibility() != View.VISIBLE) {
            return;
         }

         // Cached result of whether the video's thumbnail is still available on the server
         Boolean cached = this.gallery.getVideoFlags().get(this.galleryObject.getVideoId());
         boolean available;
         if(cached == null) {
            // Only status 404 counts as missing. Any other status, server errors included, counts
            // as available.
            if(HttpUtil.get(this.galleryObject.getThumbnailUrl()).getStatusLine().getStatusCode() == 404) {
               available = false;
            } else {
               available = true;
            }

            this.gallery.getVideoFlags().put(this.galleryObject.getVideoId(), Boolean.valueOf(available));
         } else {
            available = cached.booleanValue();
         }

         if(available) {
            if(this.view.getVisibility() == View.VISIBLE) {
               // The bitmap is sampled down to the image view's layout width and height.
               Bitmap bitmap = ImageDecoder.decodeFileSampled(this.imagePath, this.imageView.getLayoutParams().width, this.imageView.getLayoutParams().height);
               // Visibility is checked again because decoding takes time. If the row was hidden
               // meanwhile, the unused bitmap is recycled.
               if(this.view.getVisibility() != View.VISIBLE) {
                  bitmap.recycle();
                  return;
               }

               this.gallery.showThumbnail(this.imageView, bitmap);
            }

            // Returning here skips the removal below, even when the view was no longer visible and
            // nothing was shown.
            return;
         }
      } catch (Exception e) {
         this.gallery.getVideoFlags().put(this.galleryObject.getVideoId(), Boolean.valueOf(false));
         e.printStackTrace();
      }

      // Thumbnail is missing or could not be checked: hide the item
      this.galleryObject.setRemoved(true);
      this.galleryObject.setVisible(false);
      VideoSharingGallery.refreshThumbnail(this.imageView);
      this.gallery.removeRowAsync(this.galleryObject, this.view, this.tabIndex);
   }
}
