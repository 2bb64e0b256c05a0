package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

/**
 * Cancel of the hold hint dialog; clears its reference so a later short press can show it again.
 */
final class RecycleDismissListener implements OnCancelListener {
	final HoldActionTimer timer;

	RecycleDismissListener(HoldActionTimer holdActionTimer) {
		this.timer = holdActionTimer;
	}

	@Override
	public final void onCancel(DialogInterface dialogInterface) {
		this.timer.buttonsLine.holdHintDialog = null;
		this.timer.buttonsLine.eventBus.fireAsync(-6, this.timer.buttonsLine);
	}
}
