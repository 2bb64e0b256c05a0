/*
 * Passes a click on the ringtone panel to the host as a back press.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.view.View;

final class RingtoneClickListener implements View.OnClickListener {

	final RecorderMenuHost menuHost;

	final RingtoneMenuItem ringtoneMenu;

	RingtoneClickListener(RingtoneMenuItem ringtoneMenu,
			RecorderMenuHost menuHost) {
		this.ringtoneMenu = ringtoneMenu;
		this.menuHost = menuHost;
	}

	public final void onClick(View v) {
		this.menuHost.handleBackPressed();
	}
}
