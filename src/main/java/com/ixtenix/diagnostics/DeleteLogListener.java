package com.ixtenix.diagnostics;

import android.content.DialogInterface;

import java.io.File;

/**
 * "Delete log": removes the log file and closes the dialog.
 */
final class DeleteLogListener implements DialogInterface.OnClickListener {
	final CrashReporter reporter;

	DeleteLogListener(CrashReporter reporter) {
		this.reporter = reporter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// File.delete reports failure by returning false, not by throwing, so the dialog closes
		// whether or not the file went.
		new File(CrashReporter.getLogPath()).delete();
		dialog.dismiss();
	}
}
