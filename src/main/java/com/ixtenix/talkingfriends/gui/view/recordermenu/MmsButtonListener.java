/*
 * Touch handler for the MMS button: after the base class handles the release, it asks the host
 * menu to share the video by MMS.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;

final class MmsButtonListener extends ColorFilterTouchListener {
	final RecorderMenuHost menu;

	MmsButtonListener(RecorderMenuHost menu) {
		this.menu = menu;
	}

	@Override
	public final void onRelease(View view, MotionEvent event) {
		super.onRelease(view, event);
		menu.shareToMms();
	}
}
