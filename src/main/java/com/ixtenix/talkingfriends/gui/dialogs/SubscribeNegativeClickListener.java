/*
 * No-button listener for the subscribe dialog that holds the values captured when the dialog was
 * built. On click, it has the owner log the refusal and update the counters if countAsked is set.
 * Only then does it call onNegative, so the record is written even with a null callback.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import android.content.DialogInterface;

final class SubscribeNegativeClickListener implements DialogInterface.OnClickListener
{
	final SubscribeDialog owner;
	final long timestamp;
	final String sourceName;
	final boolean countAsked;
	final ConfirmCallback callback;

	SubscribeNegativeClickListener(SubscribeDialog owner, long timestamp, String sourceName, boolean countAsked,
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
		owner.handleSubscription(false, timestamp, sourceName, countAsked);

		if (callback != null)
		{
			callback.onNegative();
		}
	}
}
