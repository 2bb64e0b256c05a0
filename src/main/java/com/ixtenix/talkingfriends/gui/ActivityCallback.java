/*
 * Callback pair: asks whether something is on, and is told when it is toggled.
 */
package com.ixtenix.talkingfriends.gui;

public interface ActivityCallback {
	public boolean isOn();

	public void onToggled(boolean on);
}
