/*
 * No button of the promo dialog. It only closes dialog -12 through the main proxy, so no promo URL
 * is opened.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.content.DialogInterface;

final class PromoDismissClickListener implements DialogInterface.OnClickListener {

	final VideoSharingGallery gallery;

	PromoDismissClickListener(VideoSharingGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		gallery.mainProxy.closeDialog(-12);
	}
}
