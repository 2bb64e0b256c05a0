/*
 * On the sell dialog's OK button, fires RECYCLE_ADDON for the line's addOn, then clears the stored
 * dialog and posts event -6 asynchronously.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.ixtenix.talkingfriends.gui.view.wardrobe.WardrobeAction;

final class SellConfirmListener implements OnClickListener {
	final RecycleTouchListener recycleListener;

	SellConfirmListener(RecycleTouchListener recycleListener) {
		this.recycleListener = recycleListener;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		// When sellDialog is already null, nothing fires: neither the recycle action nor event -6.
		if (this.recycleListener.buttonsLine.sellDialog != null) {
			this.recycleListener.buttonsLine.stateManager.fire(WardrobeAction.RECYCLE_ADDON,
					this.recycleListener.buttonsLine.addOn);
			this.recycleListener.buttonsLine.sellDialog = null;
			this.recycleListener.buttonsLine.eventBus.fireAsync(-6, this.recycleListener.buttonsLine);
		}
	}
}
