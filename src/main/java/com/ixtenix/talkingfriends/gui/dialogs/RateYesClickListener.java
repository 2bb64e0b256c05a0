package com.ixtenix.talkingfriends.gui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.FlurryTracker;

/**
 * Logs the choice, opens the market URL, and only then notifies the callback.
 */
final class RateYesClickListener implements DialogInterface.OnClickListener
{
	final Activity activity;
	final ConfirmCallback callback;

	RateYesClickListener(Activity activity, ConfirmCallback callback)
	{
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		FlurryTracker.logEvent("RateAppOnAppStore", "userWillRate", "yes");
		Uri uri = Uri.parse(TalkingFriendsApplication.getInstance().getMarketUrl());
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
		// If no activity can handle the URI this throws, and onPositive is not reached.
		activity.startActivity(intent);

		if (callback != null)
		{
			callback.onPositive();
		}
	}
}
