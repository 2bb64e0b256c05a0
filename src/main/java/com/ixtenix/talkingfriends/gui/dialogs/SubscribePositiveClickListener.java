/*
 * Yes-button listener for the subscribe dialog that carries the creation time, source and
 * countAsked flag. On click, the owner logs the choice and tries to open an email. onPositive then
 * runs if a callback exists, even when no email app was found.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import android.content.DialogInterface;

final class SubscribePositiveClickListener implements DialogInterface.OnClickListener
{
	final SubscribeDialog owner;
	final long timestamp;
	final String sourceName;
	final boolean countAsked;
	final ConfirmCallback callback;

	SubscribePositiveClickListener(SubscribeDialog owner, long timestamp, String sourceName, boolean countAsked,
			ConfirmCallback callback)
	{
		this.owner = owner;
		this.timestamp = timestamp;
		this.sourceName = sourceName;
		this.countAsked = countAsked;
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		owner.handleSubscription(true, timestamp, sourceName, countAsked);

		if (callback != null)
		{
			callback.onPositive();
		}
	}
}
