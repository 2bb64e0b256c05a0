/*
 * Touch listener for the Top tab button. After the base class handles the release, it switches the
 * gallery to tab 0, which shows the manager's top list.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;

final class TopTabTouchListener extends ColorFilterTouchListener {

	final VideoSharingGallery gallery;

	TopTabTouchListener(VideoSharingGallery gallery) {
		super();
		this.gallery = gallery;
	}

	@Override
	public final void onRelease(View v, MotionEvent event) {
		super.onRelease(v, event);
		gallery.selectTab(0);
	}

}
