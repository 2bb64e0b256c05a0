/*
 * Saves the info panel's child-mode switch to preferences on every change, in both directions,
 * without closing the panel or notifying the proxy as ChildModeCheckedListener does.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class InfoCheckedListener implements CompoundButton.OnCheckedChangeListener {
	
	final InfoView infoView;
	final SharedPreferences preferences;
	
	InfoCheckedListener(InfoView infoView, SharedPreferences preferences) {
		this.infoView = infoView;
		this.preferences = preferences;
	}
	
	@Override
	public final void onCheckedChanged(
			CompoundButton buttonView,
			boolean isChecked) {
		SharedPreferences.Editor prefsEditor = preferences.edit();
		prefsEditor.putBoolean("childMode", isChecked);
		prefsEditor.commit();
	}
}
