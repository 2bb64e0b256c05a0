package com.ixtenix.share;

import android.app.Activity;
import android.os.Handler;

import com.ixtenix.error.YouTubeUploader;
import com.ixtenix.talkingfriends.gui.view.recordermenu.RecorderMenuHost;
import com.ixtenix.talkingfriends.numeric.AbstractDoubleValue;

public class YouTubeShare {
	public static final String TAG = YouTubeShare.class.getName();
	
	/**
	 * Checked by the upload handler before each message, so nothing is reported to the UI once
	 * this is set.
	 */
	static boolean cancelled;

	static Handler handler;
	static YouTubeUploader uploadHelper = new YouTubeUploader();

	public static void cancel() {
		cancelled = true;
		uploadHelper.cancel();
	}
	
	/**
	 * The handler is created here, on the caller's thread, so its messages are handled on that
	 * thread's looper; the upload thread only posts to it.
	 */
	public static void startUpload(RecorderMenuHost view, String title, String description, String category, String linkUrl, AbstractDoubleValue callback) {
		final Activity activity = view.getActivity();
		cancelled = false;
		
		handler = new YouTubeUploadHandler(callback, activity, view, category, linkUrl);
		YouTubeProgressListener progressListener = new YouTubeProgressListener(handler);
		((YouTubeUploadHandler) handler).uploadThread = new YouTubeUploadThread(linkUrl, activity, title, description, category, progressListener);
		((YouTubeUploadHandler) handler).uploadThread.start();
	}

	public static String buildWatchUrl(String videoId) {
		return new StringBuilder().append("http://www.youtube.com/watch?v=").append(videoId).toString();
	}
}
