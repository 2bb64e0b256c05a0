/*
 * On the sell dialog's cancel button, forgets the stored sell dialog without recycling, so another
 * long press can open a new one, and posts event -6 asynchronously.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class SellCancelListener implements OnClickListener {
	final RecycleTouchListener recycleListener;

	SellCancelListener(RecycleTouchListener recycleListener) {
		this.recycleListener = recycleListener;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		this.recycleListener.buttonsLine.sellDialog = null;
		this.recycleListener.buttonsLine.eventBus.fireAsync(-6, this.recycleListener.buttonsLine);
	}
}
