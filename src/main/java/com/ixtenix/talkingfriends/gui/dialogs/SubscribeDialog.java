/*
 * Builds a newsletter subscription prompt bound to a MainProxy, which serves as both the Context
 * and the preferences source. The prompt is offered only when a subscription email is stored. Each
 * button captures the creation time and source and calls back into handleSubscription before
 * notifying the callback. handleSubscription logs the choice, composes an email with a device
 * token on yes, and updates the ask counters when asked to.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.SharedPreferences;

import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.funnetworks.util.ActivityIntents;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.FlurryTracker;

public class SubscribeDialog
{
	
	private final static String TAG = SubscribeDialog.class.getName();
	
	private final MainProxy mainProxy;
	
	public SubscribeDialog(final MainProxy mainProxy)
	{
		this.mainProxy = mainProxy;
	}
	
	public final Dialog createSubscribeDialog(final String source, final ConfirmCallback callback)
	{
		SharedPreferences sharedPreferences = mainProxy.getSharedPreferences("prefs", 0);
		// Without a stored recipient address, null is returned, so callers must check for it.
		if (!sharedPreferences.contains("subscriptionEmail"))
		{
			return null;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mainProxy);
		builder.setMessage(mainProxy.getString(R.string.subscribe_dialog));
		builder.setTitle(mainProxy.getString(R.string.subscribe_dialog_title));
		
		// Taken at build time, not click time, so lastAsked records when the prompt was created.
		final long now = System.currentTimeMillis();
		
		// countAsked is false for both buttons here, so this path never updates the newsletter
		// counters.
		builder.setPositiveButton(mainProxy.getString(R.string.yes), new SubscribePositiveClickListener(this, now, source, false, callback));

		builder.setNegativeButton(mainProxy.getString(R.string.no), new SubscribeNegativeClickListener(this, now, source, false, callback));

		builder.setOnCancelListener(new SubscribeCancelListener(this, callback));
		
		return builder.create();
	}

	/**
	 * Called by the button listeners with their stored values; a non-null source is appended to
	 * the logged label after a space.
	 */
	protected final void handleSubscription(boolean yes, long now, String source, boolean countAsked)
	{
		if (yes)
		{
			SharedPreferences preferences = mainProxy.getSharedPreferences("prefs", 0);

			FlurryTracker.logEvent("SubscribeToNewsletter", "subscribeMenu",
					"subscribe" + (source == null ? "" : " " + source));

			// The stored address becomes the recipient; the empty default applies only if the key
			// is gone at click time.
			String to = preferences.getString("subscriptionEmail", "");
			String subject = mainProxy.getString(R.string.subscribe_title);
			String body = mainProxy.getString(R.string.subscribe_body);
			// The token is the prefix followed by sha1Hex of the salt joined with the device id,
			// so it stays the same for a given device.
			String token = TalkingFriendsApplication.subscribeTokenPrefix +
					AppUtils.sha1Hex(TalkingFriendsApplication.subscribeTokenSalt +
							AppUtils.getDeviceId(mainProxy));

			// The subscribe_body string must hold a format specifier for the token; a second
			// specifier would throw for lack of an argument.
			body = String.format(body, token);

			// If no app can send the email, the exception is swallowed and the flow continues to
			// the counters and the callback.
			try
			{
				ActivityIntents.sendEmail(mainProxy, to, subject, body);
			} catch (ActivityNotFoundException e)
			{
			}
		} else
		{
			FlurryTracker.logEvent("SubscribeToNewsletter", "subscribeMenu",
					"no" + (source == null ? "" : " " + source));
		}

		// The counters live in a separate newsletter preferences file: nAsked is incremented and
		// lastAsked is set to the creation time passed in.
		if (countAsked)
		{
			SharedPreferences prefs = mainProxy.getSharedPreferences("newsletter", 0);
			int nAsked = prefs.getInt("nAsked", 0);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("nAsked", nAsked + 1);
			editor.putLong("lastAsked", now);
			editor.commit();
		}
	}

}
