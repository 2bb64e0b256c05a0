/*
 * Takes every touch on the menu view. While the main menu is visible, it also queues the delayed
 * scroll to the share label again.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.view.MotionEvent;
import android.view.View;

final class ShareMenuTouchListener implements View.OnTouchListener {
	final RecorderMenuHost menu;

	ShareMenuTouchListener(RecorderMenuHost menu) {
		this.menu = menu;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (menu.getMainMenuView().getVisibility() == View.VISIBLE) {
			menu.scrollToView(menu.getShareToImage());
		}
		return true;
	}
}
