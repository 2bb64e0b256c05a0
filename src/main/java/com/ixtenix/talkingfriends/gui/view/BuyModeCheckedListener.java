/*
 * Reacts to the buy-mode switch: turning it on closes the overlay the proxy returns, then notifies
 * the callback stored on the overlay.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.widget.CompoundButton;

final class BuyModeCheckedListener implements CompoundButton.OnCheckedChangeListener {
	
	final BuyModeOverlay overlay;
	
	BuyModeCheckedListener(BuyModeOverlay overlay) {
		this.overlay = overlay;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			overlay.proxy.getBuyModeOverlay().close();
			overlay.callback.onModeChanged();
		}
	}
}
