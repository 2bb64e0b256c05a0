/*
 * When the sell dialog is cancelled, for example by the back key, clears the stored dialog without
 * recycling and posts event -6 asynchronously, so a later long press can show the dialog again.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class SellDismissListener implements OnCancelListener {
	final RecycleTouchListener recycleListener;

	SellDismissListener(RecycleTouchListener recycleListener) {
		this.recycleListener = recycleListener;
	}

	@Override
	public final void onCancel(DialogInterface dialogInterface) {
		this.recycleListener.buttonsLine.sellDialog = null;
		this.recycleListener.buttonsLine.eventBus.fireAsync(-6, this.recycleListener.buttonsLine);
	}
}
