/*
 * Handles the OK button of the hold hint dialog. It clears the line's reference to that dialog, so
 * a later onTap may show it again, and posts event -6 asynchronously with the line.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class RecycleConfirmListener implements OnClickListener {
	final RecycleTouchListener recycleListener;

	RecycleConfirmListener(RecycleTouchListener recycleListener) {
		this.recycleListener = recycleListener;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		this.recycleListener.buttonsLine.holdHintDialog = null;
		this.recycleListener.buttonsLine.eventBus.fireAsync(-6, this.recycleListener.buttonsLine);
	}
}
