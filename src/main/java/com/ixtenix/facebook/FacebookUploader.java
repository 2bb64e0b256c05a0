/*
 * Entry points for the Facebook video share. checkUploadLimits asks for upload limits using the
 * current AVI's length and size. startUpload starts the upload through an UploadStarter run on the
 * UI thread. The static cancelled flag and handler are shared with UploadStarter and
 * UploadProgressHandler, so cancel reaches whichever upload started last.
 */
package com.ixtenix.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.ixtenix.share.convert.AviData;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.view.recordermenu.RecorderMenuHost;
import com.ixtenix.talkingfriends.numeric.AbstractDoubleValue;

public class FacebookUploader {
	public static final String TAG = FacebookUploader.class.getName();
	static Handler handler;
	protected static TalkingFriendsApplication application = TalkingFriendsApplication.getInstance();

	protected static boolean cancelled;

	public static void cancel() {
		cancelled = true;
		
		// Message 111 has no case of its own in the progress handler. It only wakes the handler,
		// which sees the flag and cancels the uploader.
		if (handler != null){
			// cancelled
			handler.sendMessage(handler.obtainMessage(111));
		}
	}

	public static void checkUploadLimits(Activity activity, String title, RecorderMenuHost view) {
		AviData data = application.getAviData();
		int duration = data.getLengthInSeconds();
		long size = data.getSizeInBytes();
		FacebookUploadChecker checker = new FacebookUploadChecker(activity, duration, size, title);
		checker.setMenuHost(view);
		view.getProgressPanel().setProgressText(R.string.fb_upload_checking_limits);
		Bundle parameters = new Bundle();
		parameters.putString("method", "video.getUploadLimits");
		com.a.a.a requestRunner = new com.a.a.a(TalkingFriendsApplication.getPermissionHelper());
		requestRunner.a(parameters, checker);
	}

	public static void startUpload(final RecorderMenuHost view, String title, AbstractDoubleValue callback) {
		final Activity activity = view.getActivity();

		FacebookVideoUploader uploader = new FacebookVideoUploader(TalkingFriendsApplication.getPermissionHelper());
		// The starter must run on the UI thread because it creates the progress handler, which
		// binds to the looper of the thread that creates it.
		activity.runOnUiThread(new UploadStarter(uploader, view, callback, title, activity));
	}
}
