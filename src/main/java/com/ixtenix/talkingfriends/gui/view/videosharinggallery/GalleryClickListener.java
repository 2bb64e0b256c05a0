/*
 * Handles a tap on one gallery item. It posts a ClickUrlTracker to the handler queue when the item
 * has a non-empty click URL, stops loading and recording, and opens the item's video. It then
 * counts the view and remembers the tapped view as highlighted, unless the item is marked removed.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.view.View;

import com.ixtenix.engine.MediaEngine;
import com.ixtenix.funnetworks.util.HandlerQueue;

final class GalleryClickListener implements View.OnClickListener {
	final VideoSharingGallery owner;
	final VideoSharingGalleryObject galleryObject;
	
	GalleryClickListener(final VideoSharingGallery owner, final VideoSharingGalleryObject galleryObject) {
		this.owner = owner;
		this.galleryObject = galleryObject;
	}
	
	@Override
	public final void onClick(View v) {
		final String galleryClickUrl = galleryObject.getClickUrl();
		if( (galleryClickUrl != null) && !galleryClickUrl.equals("")  ) {
			HandlerQueue.getInstance().post(new ClickUrlTracker(this));
		}
		
		owner.screenListener.stopLoading();
		MediaEngine.getInstance().stopRecording();

		owner.openYoutubeVideo(galleryObject.getVideoId());
		owner.sessionViewCount++;

		if (galleryObject.isRemoved()) {
			owner.highlightedView = null;
		} else {
			owner.highlightedView = v;
		}
	}
	
}
