/*
 * Returns true for every touch, so the info container swallows touches instead of passing them to
 * views beneath.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.view.MotionEvent;
import android.view.View;

final class InfoNoOpTouchListener implements View.OnTouchListener {

	final InfoView infoView;
	
	InfoNoOpTouchListener(InfoView infoView) {
		this.infoView = infoView;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
