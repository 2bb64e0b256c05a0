/*
 * Handles the allow button of the push permission dialog. It registers with GCM, records consent
 * in two preference files, logs the choice and tells the callback.
 */
package com.ixtenix.talkingfriends.push;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMRegistrar;
import com.ixtenix.talkingfriends.FlurryTracker;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.dialogs.ConfirmCallback;

final class PermissionAllowListener implements OnClickListener {
	final PushPermissionManager manager;
	final SharedPreferences settings;
	final SharedPreferences prefs;
	final ConfirmCallback callback;

	PermissionAllowListener(PushPermissionManager pushPermissionManager,
			SharedPreferences sharedPreferences,
			SharedPreferences sharedPreferences2,
			ConfirmCallback confirmCallback) {
		this.manager = pushPermissionManager;
		this.settings = sharedPreferences;
		this.prefs = sharedPreferences2;
		this.callback = confirmCallback;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		// mainProxy serves as the context and supportEmail as the sender id passed to GCM.
		GCMRegistrar.register(this.manager.mainProxy,
				TalkingFriendsApplication.supportEmail);
		// As wired by PushPermissionManager, settings is the app's named preference file and prefs
		// is the "prefs" file, so each gets its own editor and commit. Once notifications is true,
		// createPermissionDialog returns null.
		SharedPreferences.Editor edit = this.settings.edit();
		edit.putBoolean("notifications", true);
		edit.commit();
		edit = this.prefs.edit();
		edit.putBoolean("askedNotifications", true);
		edit.commit();
		FlurryTracker.logEvent("PushNotifications", "subscribed", "yes");
		if (this.callback != null) {
			this.callback.onPositive();
		}
	}
}
