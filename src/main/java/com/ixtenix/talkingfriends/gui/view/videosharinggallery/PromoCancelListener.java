/*
 * Runs when the promo dialog is cancelled, for example by the back key, and reports dialog -12 as
 * cancelled through the main proxy.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.content.DialogInterface;

final class PromoCancelListener implements DialogInterface.OnCancelListener {

	final VideoSharingGallery gallery;

	PromoCancelListener(VideoSharingGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		gallery.mainProxy.onDialogCanceled(-12);
	}

}
