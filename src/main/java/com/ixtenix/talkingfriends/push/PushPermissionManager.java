/*
 * Manages push opt-in for the main screen. refreshRegistration re-registers with GCM once the
 * stored registration time is old enough, and createPermissionDialog builds the allow/deny prompt
 * or returns null. Both read the app's named preference file for notifications and childMode, and
 * the "prefs" file for pnp, askedNotifications and the registration timestamp.
 */
package com.ixtenix.talkingfriends.push;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.android.gcm.GCMRegistrar;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.dialogs.ConfirmCallback;

public final class PushPermissionManager {
	final MainProxy mainProxy;

	public PushPermissionManager(MainProxy mainProxy) {
		this.mainProxy = mainProxy;
	}

	public final void refreshRegistration() {
		SharedPreferences sharedPreferences = this.mainProxy.getSharedPreferences(
				this.mainProxy.getPreferencesName(), 0);
		// Registration is refreshed only when the app config is supported, the SDK is at least 8,
		// the user has enabled notifications and a pnp URL is stored.
		if (TalkingFriendsApplication.getAppConfig().isSupported()
				&& Build.VERSION.SDK_INT >= 8
				&& sharedPreferences.getBoolean(
						"notifications", false)
				&& this.mainProxy.getSharedPreferences(
						"prefs", 0).contains("pnp")) {
			long currentTimeMillis = System.currentTimeMillis();
			long j = this.mainProxy.getSharedPreferences("prefs",
					0).getLong(
					"notificationsRegistrationTs", 0);
			// The first qualifying call only stores the current time. Later calls register once
			// the elapsed time reaches 604800000 ms: stored at T, a call at T plus 6 days does
			// nothing and one at T plus 7 days registers. A positive timestamp is never rewritten
			// here.
			if (j > 0) {
				// re-register once a week
				if (currentTimeMillis - j >= 604800000L) {
					GCMRegistrar.register(this.mainProxy, TalkingFriendsApplication.supportEmail);
				}
			} else {
				SharedPreferences.Editor edit = this.mainProxy.getSharedPreferences(
						"prefs", 0).edit();
				edit.putLong("notificationsRegistrationTs",
						System.currentTimeMillis());
				edit.commit();
			}
		}
	}

	public final Dialog createPermissionDialog(ConfirmCallback confirmCallback) {
		SharedPreferences sharedPreferences = this.mainProxy.getSharedPreferences(
				this.mainProxy.getPreferencesName(), 0);
		// The prompt appears only when notifications was never set, or is false with
		// askedNotifications absent, and a pnp URL is present and childMode is off. After a deny,
		// for example, both keys exist, so null is returned.
		if (TalkingFriendsApplication.getAppConfig().isSupported()
				&& Build.VERSION.SDK_INT >= 8
				&& (!sharedPreferences.contains("notifications") || (!sharedPreferences
						.getBoolean("notifications", false) && !this.mainProxy
						.getSharedPreferences("prefs", 0).contains(
								"askedNotifications")))
				&& this.mainProxy.getSharedPreferences("prefs", 0)
						.contains("pnp")
				&& (!sharedPreferences.getBoolean("childMode", false))) {
			SharedPreferences sharedPreferences2 = this.mainProxy
					.getSharedPreferences(this.mainProxy.getPreferencesName(), 0);
			SharedPreferences sharedPreferences3 = this.mainProxy.getSharedPreferences(
					"prefs", 0);
			AlertDialog.Builder builder = new AlertDialog.Builder(this.mainProxy);
			builder.setMessage(this.mainProxy.getString(R.string.notifications_dialog));
			builder.setTitle(this.mainProxy
					.getString(R.string.notifications_dialog_title));
			builder.setPositiveButton(this.mainProxy.getString(R.string.ok),
					new PermissionAllowListener(this, sharedPreferences2, sharedPreferences3,  confirmCallback));
			builder.setNegativeButton(this.mainProxy.getString(R.string.dont_allow),
					new PermissionDenyListener(this, sharedPreferences2,
							sharedPreferences3, confirmCallback));
			// The dialog is not cancelable, so the user normally chooses allow or don't allow.
			// Callers must handle the null return when the prompt does not apply.
			builder.setCancelable(false);
			builder.setOnCancelListener(new PermissionCancelListener(this,
					confirmCallback));
			return builder.create();
		}
		return null;
	}
}
