/*
 * Runnable run on the UI thread that starts one Facebook upload. It clears the cancelled flag,
 * creates the progress handler there, publishes that handler for cancel and starts an UploadWorker
 * thread.
 */
package com.ixtenix.facebook;

import android.app.Activity;
import android.os.Handler;

import com.ixtenix.talkingfriends.gui.view.recordermenu.RecorderMenuHost;
import com.ixtenix.talkingfriends.numeric.AbstractDoubleValue;

final class UploadStarter implements Runnable {
		final FacebookVideoUploader uploader;
		final RecorderMenuHost view;
		final AbstractDoubleValue listener;
		final String title;
		final Activity activity;

		UploadStarter(FacebookVideoUploader uploader, RecorderMenuHost view,
				AbstractDoubleValue listener, String title, Activity activity) {
			this.uploader = uploader;
			this.view = view;
			this.listener = listener;
			this.title = title;
			this.activity = activity;
		}

		@Override
		public final void run() {
			FacebookUploader.cancelled = false;
			Handler handler = new UploadProgressHandler(this);
			// Stored before the worker starts, so a cancel issued during the upload can reach this
			// handler.
			FacebookUploader.handler = handler;
			Runnable r = new UploadWorker(this, handler);
			Thread t = new Thread(r);
			t.start();
		}
	}
