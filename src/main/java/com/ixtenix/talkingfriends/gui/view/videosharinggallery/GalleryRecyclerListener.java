/*
 * Releases a row when the list moves it to the scrap heap. The object in the row's tag is marked
 * not visible, the thumbnail drawable is cleared and its drawing cache destroyed, and the row
 * itself is hidden.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.ixtenix.superstarfree.R;

final class GalleryRecyclerListener implements AbsListView.RecyclerListener {
	final VideoSharingGallery owner;
	
	GalleryRecyclerListener(final VideoSharingGallery owner) {	
		this.owner = owner;
	}
	
	@Override
	public final void onMovedToScrapHeap(View view) {
		if(view != null) {
			
			// The tag is cast to VideoSharingGalleryObject, so any tagged row must carry one.
			if(view.getTag() != null) {
				((VideoSharingGalleryObject)view.getTag()).setVisible(false);				
			}
			if(view.findViewById(R.id.videoGalleryObjectThumbnail) != null) {
				((ImageView)view.findViewById(R.id.videoGalleryObjectThumbnail)).setImageDrawable(null);
				((ImageView)view.findViewById(R.id.videoGalleryObjectThumbnail)).destroyDrawingCache();
			}		
			view.destroyDrawingCache();			
			view.setVisibility(View.GONE);
		}
	}
}
