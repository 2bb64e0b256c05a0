package com.ixtenix.diagnostics;

import android.app.Activity;

/**
 * Shows AppUtils' message dialog; posted to the UI thread by AppUtils.showDialogOnUi.
 */
final class MessageDialogRunnable implements Runnable {
	final Activity activity;
	final String message;

	MessageDialogRunnable(Activity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {
		// This runs on the UI thread, where dialogs must be created and shown.
		AppUtils.showMessageDialog(activity, message);
	}
}
