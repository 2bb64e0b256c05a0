/*
 * Positive-button listener for a confirm dialog that forwards the press to onPositive; the which
 * argument is ignored and a null callback is skipped.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener
{
	final ConfirmCallback callback;

	PositiveClickListener(ConfirmCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if (callback != null)
		{
			callback.onPositive();
		}
	}
}
