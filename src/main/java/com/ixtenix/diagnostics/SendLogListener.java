/*
 * Handles the dialog's send button by mailing the loaded report through an ACTION_SEND chooser,
 * then deleting the log file.
 */
package com.ixtenix.diagnostics;

import android.content.DialogInterface;
import android.content.Intent;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.File;

final class SendLogListener implements DialogInterface.OnClickListener {
	final CrashReporter reporter;

	SendLogListener(CrashReporter reporter) {
		this.reporter = reporter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		String emailSubject = "Error report: " + TalkingFriendsApplication.getVersionName();
		// Prepends a greeting to the shared report in place before it is copied into the mail
		// body.
		reporter.report.insert(0, "My app crashed - here is my stack trace. If you fix this I will buy you lots of cookies! ;)\n\n");
		String emailBody = reporter.report.toString();
		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{reporter.supportEmail});
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
		sendIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
		// The message/rfc822 type limits the chooser to apps that handle email.
		sendIntent.setType("message/rfc822");
		reporter.activity.startActivity(Intent.createChooser(sendIntent, "Title: " + TalkingFriendsApplication.getVersionName() + " crash"));
		// Deleting is possible right after starting the chooser because the body was already
		// copied into the intent.
		new File(CrashReporter.getLogPath()).delete();
		dialog.dismiss();
	}
}
