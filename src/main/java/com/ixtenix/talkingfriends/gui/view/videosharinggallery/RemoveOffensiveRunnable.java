/*
 * Posted by reportOffensive. It removes the reported object by id from the manager's top, new and
 * liked lists, then records the report in the gallery's ratingStates so that sendReportEvents
 * includes it.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

final class RemoveOffensiveRunnable implements Runnable {

	final VideoSharingGallery gallery;
	final VideoSharingGalleryObject vsObj;

	RemoveOffensiveRunnable(VideoSharingGallery gallery, 
			VideoSharingGalleryObject vsObj) {
		this.gallery = gallery;
		this.vsObj = vsObj;
	}

	@Override
	public final void run() {
		VideoSharingGallery.removeFromList(vsObj, 
				VideoSharingGalleryManager.getInstance()
				.getTopList());
		VideoSharingGallery.removeFromList(vsObj, 
				VideoSharingGalleryManager.getInstance()
				.getNewList());
		VideoSharingGallery.removeFromList(vsObj, 
				VideoSharingGalleryManager.getInstance()
				.getMyList());
		GalleryViewState state = gallery.ratingStates.get(vsObj.getVideoId());
		// With no earlier rating this creates a state flagged only as reported; otherwise the
		// existing entry is updated, which keeps one entry per video id.
		if (state == null) {
			state = new GalleryViewState(vsObj.getVideoId(), false, false, true);
			gallery.ratingStates.put(vsObj.getVideoId(), state);
		} else {
			state.markReported();
		}
	}
}
