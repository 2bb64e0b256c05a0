/*
 * Cancel handler for the subscribe dialog that only calls onDismiss; unlike the button listeners,
 * it logs no choice and does not touch the newsletter counters.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import android.content.DialogInterface;

final class SubscribeCancelListener implements DialogInterface.OnCancelListener
{
	final SubscribeDialog owner;
	final ConfirmCallback callback;

	SubscribeCancelListener(SubscribeDialog owner, ConfirmCallback callback)
	{
		this.owner = owner;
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
