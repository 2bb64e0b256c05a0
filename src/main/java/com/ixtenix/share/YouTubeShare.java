/*
 * Starts and cancels a YouTube upload. startUpload builds the handler, a progress listener and an
 * upload thread. The static cancelled flag, handler and uploader are shared with that thread and
 * handler, and only the latest upload's handler is kept.
 */
package com.ixtenix.share;

import android.app.Activity;
import android.os.Handler;

import com.ixtenix.error.YouTubeUploader;
import com.ixtenix.talkingfriends.gui.view.recordermenu.RecorderMenuHost;
import com.ixtenix.talkingfriends.numeric.AbstractDoubleValue;

public class YouTubeShare {
	public static final String TAG = YouTubeShare.class.getName();
	
	static boolean cancelled;

	static Handler handler;
	static YouTubeUploader uploadHelper = new YouTubeUploader();

	public static void cancel() {
		cancelled = true;
		uploadHelper.cancel();
	}
	
	public static void startUpload(RecorderMenuHost view, String username, String password, String title, String description, AbstractDoubleValue callback) {
		final Activity activity = view.getActivity();
		cancelled = false;
		
		// Created on the calling thread, which needs a looper; the upload thread posts to this
		// static field.
		handler = new YouTubeUploadHandler(callback, activity, view, title, description);
		YouTubeProgressListener progressListener = new YouTubeProgressListener(handler);
		((YouTubeUploadHandler) handler).uploadThread = new YouTubeUploadThread(description, activity, username, password, title, progressListener);
		((YouTubeUploadHandler) handler).uploadThread.start();
	}

	public static String buildWatchUrl(String videoId) {
		return new StringBuilder().append("http://www.youtube.com/watch?v=").append(videoId).toString();
	}
}
