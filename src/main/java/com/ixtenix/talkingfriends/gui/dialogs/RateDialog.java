/*
 * Decides whether to show the rate-app prompt and, if so, records the showing and builds the
 * dialog. It returns null in child mode, when the settings provider reports no support, after
 * three showings, or within the delay since the last showing, so callers must handle null. Yes
 * opens the market through RateYesClickListener and No only logs; both then call the callback.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;

import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

public final class RateDialog
{
	
	public static Dialog createRateDialog(final Activity activity, ConfirmCallback callback)
	{
		if (TalkingFriendsApplication.isChildMode())
		{
			return null;
		}
		
		if (!TalkingFriendsApplication.getSettingsProvider().isSupported())
		{
			return null;
		}
		
		SharedPreferences prefs = activity.getSharedPreferences("prefs", 0);
		int count = prefs.getInt("rateDialogDisplayedCount", 0);
		long lastTimestamp = prefs.getLong("rateDialogLastDisplayedTimestamp", 0);
		long now = System.currentTimeMillis();
		
		// Minimum gap between showings: 5 minutes in debug mode, otherwise 1000*60*60*24*5 =
		// 432000000 ms, which is 5 days and still fits in an int.
		long delay = (TalkingFriendsApplication.isDebugMode() ? 1000 * 60 * 5 : 1000 * 60 * 60 * 24 * 5);
		
		// Example: a count of 2 with the last showing 6 days ago passes and is stored as 3, so the
		// next call returns null.
		if (count >= 3 || now - lastTimestamp < delay)
		{
			return null;
		}
		
		// The count and time are saved before the dialog is built, so every non-null return counts
		// as a showing even if the dialog is never displayed.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("rateDialogDisplayedCount", count + 1);
		editor.putLong("rateDialogLastDisplayedTimestamp", System.currentTimeMillis());
		editor.commit();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getResources().getString(R.string.rate_title));
		builder.setMessage(activity.getResources().getString(R.string.rate_message));

		builder.setPositiveButton(activity.getResources().getString(R.string.rate_yes), new RateYesClickListener(activity, callback));

		builder.setNegativeButton(activity.getResources().getString(R.string.rate_no), new RateNoClickListener(callback));
		
		// The back key cannot close the dialog, so the user must pick an answer.
		builder.setCancelable(false);
		builder.setOnCancelListener(new RateCancelListener(callback));
		
		return builder.create();
	}

}
