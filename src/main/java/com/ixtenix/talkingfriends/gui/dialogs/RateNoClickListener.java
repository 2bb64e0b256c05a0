/*
 * Handles the rate dialog's No button by logging an analytics event first and then calling
 * onNegative when a callback is set, so the event is logged even without a callback.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import android.content.DialogInterface;

import com.ixtenix.talkingfriends.FlurryTracker;

final class RateNoClickListener implements DialogInterface.OnClickListener
{
	final ConfirmCallback callback;

	RateNoClickListener(ConfirmCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		FlurryTracker.logEvent("RateAppOnAppStore", "userWillRate", "no");
		if (callback != null)
		{
			callback.onNegative();
		}
	}
}
