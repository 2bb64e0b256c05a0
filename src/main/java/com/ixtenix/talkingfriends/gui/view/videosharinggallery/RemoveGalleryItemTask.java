/*
 * Removes one gallery object from the manager's data list and updates the ListView that shows it.
 * listType picks the pair: 0 is the top list, 1 the new list and 2 the my list. Any other value
 * returns before anything is changed. The data list is changed before the view is touched.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.view.View;
import android.widget.ListView;

import java.util.List;

final class RemoveGalleryItemTask implements Runnable {
   final VideoSharingGallery gallery;
   final int listType;
   final VideoSharingGalleryObject galleryObject;
   final View itemView;

   RemoveGalleryItemTask(VideoSharingGallery gallery, int listType, VideoSharingGalleryObject galleryObject, View itemView) {
      this.gallery = gallery;
      this.listType = listType;
      this.galleryObject = galleryObject;
      this.itemView = itemView;
   }

   @Override
   public final void run() {
      List<VideoSharingGalleryObject> list;
      ListView listView;
      switch(this.listType) {
      case 0:
         list = VideoSharingGalleryManager.getInstance().getTopList();
         listView = this.gallery.getTopList();
         break;
      case 1:
         list = VideoSharingGalleryManager.getInstance().getNewList();
         listView = this.gallery.getNewList();
         break;
      case 2:
         list = VideoSharingGalleryManager.getInstance().getMyList();
         listView = this.gallery.getMyList();
         break;
      default:
         return;
      }

      // The object leaves the data list even when the ListView is null. remove drops only the
      // first equal element and does nothing if the object is absent.
      list.remove(this.galleryObject);
      if(listView != null) {
         // Rows are matched by tag. Each visible row's tag is compared with the object using
         // equals, and the loop stops at the first match.
         for(int i = 0; i < listView.getChildCount(); ++i) {
            if(listView.getChildAt(i).getTag().equals(this.galleryObject)) {
               listView.removeViewInLayout(this.itemView);

               try {
                  listView.removeViews(0, 0);
                  return;
               } catch (Exception e) {
                  e.printStackTrace();
                  return;
               }
            }
         }

         try {
            // Reached only when no child's tag matched the object: its row is not shown, so the
            // rows are rebuilt from the data; failures are only printed.
            listView.invalidateViews();
            return;
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }
}
