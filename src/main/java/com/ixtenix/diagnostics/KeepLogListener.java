package com.ixtenix.diagnostics;

import android.content.DialogInterface;

/**
 * "Keep log": closes the dialog and leaves the log file, so it is offered again on the next start.
 */
final class KeepLogListener implements DialogInterface.OnClickListener {
	final CrashReporter reporter;

	KeepLogListener(CrashReporter reporter) {
		this.reporter = reporter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Same result as cancelling with Back: the dialog goes, and the log file remains for next
		// start.
		dialog.dismiss();
	}
}
