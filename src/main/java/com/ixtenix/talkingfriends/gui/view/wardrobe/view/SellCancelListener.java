package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Cancel button of the sell dialog: clears the reference without recycling and fires the closing
 * -6 event.
 */
final class SellCancelListener implements OnClickListener {
	final HoldActionTimer timer;

	SellCancelListener(HoldActionTimer holdActionTimer) {
		this.timer = holdActionTimer;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		this.timer.buttonsLine.sellDialog = null;
		this.timer.buttonsLine.eventBus.fireAsync(-6, this.timer.buttonsLine);
	}
}
