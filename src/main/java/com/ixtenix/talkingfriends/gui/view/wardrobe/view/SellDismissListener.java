package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

/**
 * Back-key or outside-touch cancel of the sell dialog; does the same as the cancel button.
 */
final class SellDismissListener implements OnCancelListener {
	final HoldActionTimer timer;

	SellDismissListener(HoldActionTimer holdActionTimer) {
		this.timer = holdActionTimer;
	}

	@Override
	public final void onCancel(DialogInterface dialogInterface) {
		this.timer.buttonsLine.sellDialog = null;
		this.timer.buttonsLine.eventBus.fireAsync(-6, this.timer.buttonsLine);
	}
}
