/*
 * Persists the child-mode switch and, when it is turned off, closes the child-mode overlay and
 * tells the proxy.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class ChildModeCheckedListener implements CompoundButton.OnCheckedChangeListener {
	
	final ChildModeOverlay overlay;
	final SharedPreferences preferences;
	
	ChildModeCheckedListener(ChildModeOverlay overlay, SharedPreferences preferences) {
		this.overlay = overlay;
		this.preferences = preferences;
	}
	
	@Override
	public final void onCheckedChanged(
			CompoundButton buttonView,
			boolean isChecked) {
		SharedPreferences.Editor prefsEditor = preferences.edit();
		prefsEditor.putBoolean("childMode", isChecked);
		// commit writes synchronously, so the stored flag is already updated when the proxy reacts
		// below.
		prefsEditor.commit();
		if (!isChecked) {
			overlay.proxy.getChildModeOverlay().close();
			overlay.proxy.onChildModeTurnedOff();
		}
	}
}
