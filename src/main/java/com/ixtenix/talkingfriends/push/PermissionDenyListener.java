/*
 * Handles the don't-allow button of the push permission dialog. It unregisters from GCM, stores
 * notifications as false and askedNotifications as true, logs the refusal and calls the callback's
 * onNegative.
 */
package com.ixtenix.talkingfriends.push;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMRegistrar;
import com.ixtenix.talkingfriends.FlurryTracker;
import com.ixtenix.talkingfriends.gui.dialogs.ConfirmCallback;

final class PermissionDenyListener implements OnClickListener {
	final PushPermissionManager manager;
	final SharedPreferences settings;
	final SharedPreferences prefs;
	final ConfirmCallback callback;

	PermissionDenyListener(PushPermissionManager pushPermissionManager,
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
		GCMRegistrar.unregister(this.manager.mainProxy);
		SharedPreferences.Editor edit = this.settings.edit();
		edit.putBoolean("notifications", false);
		edit.commit();
		// Setting askedNotifications is what keeps the prompt away. Once notifications exists and
		// is false, createPermissionDialog shows the dialog only while askedNotifications is
		// absent.
		edit = this.prefs.edit();
		edit.putBoolean("askedNotifications", true);
		edit.commit();
		FlurryTracker.logEvent("PushNotifications", "subscribed", "no");
		if (this.callback != null) {
			this.callback.onNegative();
		}
	}
}
