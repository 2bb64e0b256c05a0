/*
 * Cancel handler for the rate dialog that maps a cancel to onDismiss; RateDialog makes the dialog
 * non-cancelable, so the back key does not reach this handler.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import android.content.DialogInterface;

final class RateCancelListener implements DialogInterface.OnCancelListener
{
	final ConfirmCallback callback;

	RateCancelListener(ConfirmCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		if (callback != null)
		{
			callback.onDismiss();
		}
	}
}
