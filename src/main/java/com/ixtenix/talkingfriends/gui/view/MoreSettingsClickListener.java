/*
 * Opens the settings screen through the proxy, then closes the info panel.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.view.View;

final class MoreSettingsClickListener implements View.OnClickListener {

	final InfoView infoView;
	
	MoreSettingsClickListener(InfoView infoView) {
		this.infoView = infoView;
	}
	
	@Override
	public final void onClick(View v) {
		infoView.proxy.openSettings();
		infoView.close();
	}
}
