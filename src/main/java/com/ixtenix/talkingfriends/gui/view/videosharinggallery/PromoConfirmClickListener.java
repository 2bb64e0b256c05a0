/*
 * Yes button of the promo dialog. It first closes dialog -12 through the main proxy, then opens
 * the bound object's promo URL with the gallery's openUrl.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.content.DialogInterface;

final class PromoConfirmClickListener implements DialogInterface.OnClickListener {

	final VideoSharingGallery gallery;
	final VideoSharingGalleryObject galObj;

	PromoConfirmClickListener(VideoSharingGallery gallery,
	                          VideoSharingGalleryObject galObj) {
		this.gallery = gallery;
		this.galObj = galObj;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		gallery.mainProxy.closeDialog(-12);
		gallery.openUrl(galObj.getPromoUrl());
	}
}
