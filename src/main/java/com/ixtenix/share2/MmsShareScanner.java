/*
 * Shares a video by MMS once the media scanner has indexed it. The constructor connects a
 * MediaScannerConnection, onMediaScannerConnected scans the file, and onScanCompleted sends the
 * resulting content URI in a message.
 */
package com.ixtenix.share2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.ixtenix.diagnostics.FileScanner;
import com.ixtenix.funnetworks.util.ActivityIntents;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.FlurryTracker;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.File;

final class MmsShareScanner extends FileScanner {

	private Activity activity;

	private MediaScannerConnection scanner;

	private File videoFile;

	public MmsShareScanner(final File videoFile, final Activity activity) {
		super(activity, videoFile);

		this.activity = activity;
		this.videoFile = videoFile;
		// Passing this as the client means the connection calls back onMediaScannerConnected and
		// then onScanCompleted on this object.
		scanner = new MediaScannerConnection(activity, this);
		scanner.connect();
	}

	@Override
	public final void onMediaScannerConnected() {
		// A null MIME type lets the scanner infer the type from the file extension.
		scanner.scanFile(videoFile.getAbsolutePath(), null);
	}

	@Override
	public final void onScanCompleted(final String path, final Uri uri) {
		scanner.disconnect();
		SharedPreferences prefs = activity.getSharedPreferences("prefs",
				Activity.MODE_PRIVATE);
		// The stored promo text is used when present; otherwise the app's email subject string is
		// used.
		String text = prefs.getString("promoText", activity.getResources()
				.getString(TalkingFriendsApplication.getEmailSubjectRes()));
		text = text.replace("\n", "");
		// shareType and mimeType are the static values that ShareLauncher.shareVideo sets before
		// creating this scanner.
		FlurryTracker.logEvent("ShareMenuCompleted", ShareLauncher.shareType, "mms");
		String chooserTitle = activity.getResources().getString(
				R.string.publish_menu_mms_intent);
		ActivityIntents.sendMessage(activity, text, uri, ShareLauncher.mimeType, chooserTitle);
	}
}
