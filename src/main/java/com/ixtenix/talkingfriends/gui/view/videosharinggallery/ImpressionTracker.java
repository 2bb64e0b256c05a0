/*
 * Runnable that sends a GET request to the gallery object's impression URL, printing any exception
 * instead of throwing it.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import com.ixtenix.funnetworks.util.HttpUtil;

final class ImpressionTracker implements Runnable {
	final VideoSharingGallery owner;
	final VideoSharingGalleryObject galleryObject;
	
	ImpressionTracker(final VideoSharingGallery owner, final VideoSharingGalleryObject galleryObject) {
		this.owner = owner;
		this.galleryObject = galleryObject;
	}
	
	@Override
	public final void run()	{
		try {
			HttpUtil.get(galleryObject.getImpUrl());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
