package com.ixtenix.diagnostics;

import android.content.DialogInterface;

/**
 * Back on the crash log dialog: closes it and keeps the log for the next start.
 */
final class CancelLogListener implements DialogInterface.OnCancelListener {
	final CrashReporter reporter;

	CancelLogListener(CrashReporter reporter) {
		this.reporter = reporter;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// This only dismisses the dialog, so the log file stays in place, unlike
		// DeleteLogListener.
		dialog.dismiss();
	}
}
