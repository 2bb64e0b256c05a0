/*
 * Runnable that sends a GET request to the click URL of the listener's gallery item, printing any
 * exception instead of throwing it.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import com.ixtenix.funnetworks.util.HttpUtil;

final class ClickUrlTracker implements Runnable {
	final GalleryClickListener parent;
	
	ClickUrlTracker (final GalleryClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public final void run()	{
		try {
			HttpUtil.get(parent.galleryObject.getClickUrl());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
