/*
 * Turns a cancel of a confirm dialog into the callback's onDismiss, so cancelling reports neither
 * the positive nor the negative answer.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import android.content.DialogInterface;

final class ConfirmCancelListener implements DialogInterface.OnCancelListener
{
	final ConfirmCallback callback;

	ConfirmCancelListener(ConfirmCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		// A null callback is accepted, and cancelling then has no further effect.
		if (callback != null)
		{
			callback.onDismiss();
		}
	}
}
