package com.ixtenix.talkingfriends.gui.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.FlurryTracker;

/**
 * Logs the choice, opens the market URL if an app can, and then notifies the callback.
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
		// With no app for the market URL nothing opens; the answer is still passed on.
		try
		{
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e)
		{
		}

		if (callback != null)
		{
			callback.onPositive();
		}
	}
}
