package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

/**
 * Queued when the gallery hides, off the UI thread: posts the pending rating and report events,
 * saves the lists and the blacklist, and deletes thumbnails no list needs any more.
 */
final class CacheCleanupTask implements Runnable {
	final VideoSharingGallery gallery;

	CacheCleanupTask(VideoSharingGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public final void run() {
		// Events go out first, and thumbnails are removed only after the saved lists decide which
		// ones are still needed.
		gallery.sendReportEvents();
		VideoSharingGalleryManager.getInstance().saveAll();
		VideoSharingGallery.clearCache();
	}
}
