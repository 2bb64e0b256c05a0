/*
 * Acts as an uncaught-exception handler that writes a plain-text crash report to a file. It then
 * hands the exception on to the handler that was the default when the first instance was built.
 * The report holds the exception's stack trace, one level of cause, and device and firmware
 * fields. showLog later reads the file back into the shared report buffer and shows it in a
 * scrolling dialog. That dialog's four listeners receive this reporter, and SendLogListener uses
 * its report, activity and supportEmail fields.
 */
package com.ixtenix.diagnostics;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

	public static final String TAG = CrashReporter.class.getName();

	/**
	 * Static and set only while still null, so later instances keep the first captured handler.
	 * They do not capture whatever default exists at their own construction, such as an earlier
	 * reporter.
	 */
	private static Thread.UncaughtExceptionHandler previousHandler;
	private static String logPath;

	protected Activity activity = null;
	private FileOutputStream output;
	StringBuffer report;
	String supportEmail = "crash-reports@mail.example";
	private float textSize = 10f;

	public CrashReporter(Activity context) {
		activity = context;
		if ( previousHandler == null ){
			previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		report = new StringBuffer();

		report.append( exception.toString() + "\n");
		StackTraceElement[] arr = exception.getStackTrace();
		for ( int a=0; a<arr.length; a++){
			report.append( "    " + arr[a].toString() + "\n");
		}
		report.append("\n\n");

		// Only the direct cause is written; deeper causes in the chain are not followed.
		Throwable cause = exception.getCause();
		if ( cause != null ){

			report.append( "--------- Cause ---------\n");
			report.append( cause.toString() + "\n\n");

			arr = cause.getStackTrace();
			for ( int a=0; a<arr.length; a++){
				report.append( "    " + arr[a].toString() + "\n");
			}
			report.append("-------------------------------\n\n");
		}

		report.append( "--------- Device ---------\n");
		report.append( "Brand: " + Build.BRAND + "\n");
		report.append( "Device: " + Build.DEVICE + "\n");
		report.append( "Model: " + Build.MODEL + "\n");
		report.append( "Id: " + Build.ID + "\n");
		report.append( "Product: " + Build.PRODUCT + "\n");
		report.append("\n\n");

		report.append( "--------- Firmware ---------\n");
		report.append("SDK: " + android.os.Build.VERSION.SDK + "\n");
		report.append("Release: " + android.os.Build.VERSION.RELEASE + "\n");
		report.append("Incremental: " + android.os.Build.VERSION.INCREMENTAL + "\n");
		report.append("Rooted: " + AppUtils.isDeviceRooted() + "\n");
		report.append("-------------------------------\n\n");

		// Write failures are swallowed so the exception still reaches the previous handler below.
		// The bytes use the platform default charset.
		try {
			output = new FileOutputStream( getLogPath() );
			output.write( report.toString().getBytes() );
			output.flush();
			output.close();
		} catch (IOException e) {}

		// Passing the exception on lets the earlier handler's normal crash handling run after the
		// report is saved.
		previousHandler.uncaughtException(thread, exception);
	}

	public final void showLog() {

		File file = new File(getLogPath());
		// With no saved log the method does nothing. Read failures print the stack trace and
		// return before any dialog is shown.
		if(file.exists()) {
		
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		report = new StringBuffer();

		try {
			String line = reader.readLine();
			// readLine strips line endings, so each one is re-added to keep the report's layout.
			while (line != null) {
				report.append(line + "\n");
				line = reader.readLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} finally {
			try {
				reader.close();
			} catch (IOException e) {}
		}
		TextView tv = new TextView(activity);
		tv.setTextSize(textSize);
		tv.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Horizontal scrolling keeps long stack-trace lines unwrapped.
		tv.setHorizontallyScrolling(true);
		tv.setVerticalScrollBarEnabled(true);
		if (report != null) {
			tv.setText(report.toString());
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(tv);
		builder.setCancelable(true);
		builder.setOnCancelListener( new CancelLogListener(this));
		builder.setNegativeButton("Delete log", new DeleteLogListener( this ));
		builder.setPositiveButton("Send log", new SendLogListener(this));
		builder.setNeutralButton("Keep log", new KeepLogListener( this ));
		builder.show();
		}
	}

	public static String getLogPath(){
		// Computed once and cached. The data directory and file name are joined by plain
		// concatenation, so no separator is inserted here.
		if ( logPath == null ){
			logPath = TalkingFriendsApplication.getDataDirectory() + "stacktrace.txt";
		}
		return logPath;
	}

}
