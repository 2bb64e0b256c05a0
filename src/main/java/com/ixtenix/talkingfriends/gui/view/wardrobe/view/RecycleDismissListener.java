/*
 * Does the same on cancel of the hold hint dialog as its OK button does: it clears the line's hint
 * dialog reference, so a later tap can show it again, and posts event -6 asynchronously.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class RecycleDismissListener implements OnCancelListener {
	final RecycleTouchListener recycleListener;

	RecycleDismissListener(RecycleTouchListener recycleListener) {
		this.recycleListener = recycleListener;
	}

	@Override
	public final void onCancel(DialogInterface dialogInterface) {
		this.recycleListener.buttonsLine.holdHintDialog = null;
		this.recycleListener.buttonsLine.eventBus.fireAsync(-6, this.recycleListener.buttonsLine);
	}
}
