package com.ixtenix.diagnostics;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a message as a long toast; posted to the UI thread by AppUtils.postOnUiThread.
 */
final class ToastMessageRunnable implements Runnable {
	final Activity activity;
	final String message;

	ToastMessageRunnable(Activity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {
		// Toasts need a Looper thread, which is why this is posted to the UI thread.
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}
}
