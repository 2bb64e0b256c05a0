package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.ixtenix.talkingfriends.gui.view.wardrobe.WardrobeAction;

/**
 * OK button of the sell dialog: recycles the add-on and clears the dialog reference.
 */
final class SellConfirmListener implements OnClickListener {
	final HoldActionTimer timer;

	SellConfirmListener(HoldActionTimer holdActionTimer) {
		this.timer = holdActionTimer;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		// A null reference means this dialog was already handled, so a second click cannot recycle
		// twice.
		if (this.timer.buttonsLine.sellDialog != null) {
			this.timer.buttonsLine.stateManager.fire(WardrobeAction.RECYCLE_ADDON,
					this.timer.buttonsLine.addOn);
			this.timer.buttonsLine.sellDialog = null;
			this.timer.buttonsLine.eventBus.fireAsync(-6, this.timer.buttonsLine);
		}
	}
}
