/*
 * On cancel of the push permission dialog, calls the callback's onDismiss if there is one. It
 * writes no preferences, so createPermissionDialog can still return a dialog later.
 */
package com.ixtenix.talkingfriends.push;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

import com.ixtenix.talkingfriends.gui.dialogs.ConfirmCallback;

final class PermissionCancelListener implements OnCancelListener {
	final PushPermissionManager manager;
	final ConfirmCallback callback;

	PermissionCancelListener(PushPermissionManager pushPermissionManager,
			ConfirmCallback confirmCallback) {
		this.manager = pushPermissionManager;
		this.callback = confirmCallback;
	}

	@Override
	public final void onCancel(DialogInterface dialogInterface) {
		if (this.callback != null) {
			this.callback.onDismiss();
		}
	}
}
