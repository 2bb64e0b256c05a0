/*
 * Any touch on the buy-mode container closes the overlay the proxy returns; returning true
 * consumes the event.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.view.MotionEvent;
import android.view.View;

final class BuyModeTouchListener implements View.OnTouchListener {

	final BuyModeOverlay overlay;
	
	BuyModeTouchListener(BuyModeOverlay overlay) {
		this.overlay = overlay;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		overlay.proxy.getBuyModeOverlay().close();
		return true;
	}
}
