package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * OK button of the hold hint dialog; it only closes, since the hint offers no action.
 */
final class RecycleConfirmListener implements OnClickListener {
	final HoldActionTimer timer;

	RecycleConfirmListener(HoldActionTimer holdActionTimer) {
		this.timer = holdActionTimer;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		this.timer.buttonsLine.holdHintDialog = null;
		this.timer.buttonsLine.eventBus.fireAsync(-6, this.timer.buttonsLine);
	}
}
