/*
 * Negative-button listener for a confirm dialog that forwards the press to onNegative; with a null
 * callback, the button only closes the dialog.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener
{
	final ConfirmCallback callback;

	NegativeClickListener(ConfirmCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if (callback != null)
		{
			callback.onNegative();
		}
	}
}
