/*
 * Notified by the buy-mode overlay once its switch is turned on.
 */
package com.ixtenix.talkingfriends.gui.view;

public interface BuyModeCallback {
	void onModeChanged();
}
