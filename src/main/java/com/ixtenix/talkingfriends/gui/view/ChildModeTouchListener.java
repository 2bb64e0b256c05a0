/*
 * Any touch on the child-mode container closes the overlay the proxy returns, consuming the event
 * by returning true.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.view.MotionEvent;
import android.view.View;

final class ChildModeTouchListener implements View.OnTouchListener {
	
	final ChildModeOverlay overlay;
	
	ChildModeTouchListener(ChildModeOverlay overlay) {
		this.overlay = overlay;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		overlay.proxy.getChildModeOverlay().close();
		return true;
	}
}
