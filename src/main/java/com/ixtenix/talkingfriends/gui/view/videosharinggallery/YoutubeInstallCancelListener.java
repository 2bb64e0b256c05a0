package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.content.DialogInterface;

/**
 * "No" when the YouTube app is missing: stays in the gallery.
 */
final class YoutubeInstallCancelListener implements DialogInterface.OnClickListener {
	final VideoSharingGallery gallery;

	YoutubeInstallCancelListener(VideoSharingGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only closes the question. Nothing opens and the gallery stays as it was.
		dialog.dismiss();
	}
}
