/*
 * Passes a click on the SD card panel to the host as a back press.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.view.View;

final class SdCardClickListener implements View.OnClickListener {

	final SdCardMenuItem menuItem;

	SdCardClickListener(SdCardMenuItem menuItem) {
		this.menuItem = menuItem;
	}

	public final void onClick(View v) {
		this.menuItem.menuHost.handleBackPressed();
	}

}
