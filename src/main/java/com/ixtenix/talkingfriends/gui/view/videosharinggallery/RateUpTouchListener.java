/*
 * Thumbs-up button of one gallery row, bound to that row's object. After the base release
 * handling, it calls thumbsUp, which records the rating and adds the object to the liked list if
 * its id is absent.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;

final class RateUpTouchListener extends ColorFilterTouchListener {

	final VideoSharingGallery gallery;
	final VideoSharingGalleryObject galObj;

	RateUpTouchListener(VideoSharingGallery gallery,
	                    VideoSharingGalleryObject galObj) {
		super();
		this.gallery = gallery;
		this.galObj = galObj;
	}

	@Override
	public final void onRelease(View v, MotionEvent event) {
		super.onRelease(v, event);
		gallery.thumbsUp(galObj);
	}

}
