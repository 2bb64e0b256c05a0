/*
 * Touch handler for the Renren button: after the base class handles the release, it starts the
 * share through the host menu's shareToRenren.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;

final class RenrenButtonListener extends ColorFilterTouchListener {
	final RecorderMenuHost menu;

	RenrenButtonListener(RecorderMenuHost menu) {
		this.menu = menu;
	}

	@Override
	public final void onRelease(View view, MotionEvent event) {
		super.onRelease(view, event);
		menu.shareToRenren();
	}
}
