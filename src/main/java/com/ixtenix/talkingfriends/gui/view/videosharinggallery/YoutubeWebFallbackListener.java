package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.content.DialogInterface;

/**
 * "Yes" when the YouTube app is missing: opens the video's mobile web page instead.
 */
final class YoutubeWebFallbackListener implements DialogInterface.OnClickListener {
	final VideoSharingGallery gallery;
	final String videoId;

	YoutubeWebFallbackListener(VideoSharingGallery gallery, String videoId) {
		this.gallery = gallery;
		// The id is taken when the dialog is built, so the fallback opens the video that was asked
		// about then.
		this.videoId = videoId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		gallery.openYoutubeWeb(videoId);
	}
}
