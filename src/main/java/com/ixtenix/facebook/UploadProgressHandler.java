/*
 * Runs on the UI thread and turns the upload worker's messages into progress-panel and callback
 * updates. Message 1 starts the upload, 2 reports progress, 5 shows the uploaded menu, 4 shows a
 * failure dialog and 3 stops.
 */
package com.ixtenix.facebook;

import android.os.Handler;
import android.os.Message;

import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.gui.view.recordermenu.ShareMenu;

final class UploadProgressHandler extends Handler {
		private double total;
		final UploadStarter starter;

		UploadProgressHandler(UploadStarter starter) {
			this.starter = starter;
		}

		@Override
		public final void handleMessage(Message msg) {
			// Once cancelled, every later message only cancels the uploader and is otherwise
			// dropped.
			if (FacebookUploader.cancelled) {
				starter.uploader.cancel();
				return;
			}
			switch (msg.what) {
			case 1: // upload started, obj holds the total size
				starter.view.getProgressPanel().setProgressText(R.string.recorder_menu_uploading_video_to_facebook);

				total = (Float) msg.obj;
				starter.listener.setValue(total);
				break;
			case 2: // upload progress
				// Bytes sent become a percentage of the total from message 1: 512000 of 2048000
				// gives 25.0.
				starter.listener.applyValue(((Float) msg.obj) * 100d / total);
				break;
			case 3: // cancelled
				starter.uploader.cancel();
				starter.listener.stop();
				break;
			case 5: // uploaded, obj holds the video link
				String linkUrl = (String) msg.obj;
				ShareMenu menu = new ShareMenu(starter.view, null, starter.title, null, linkUrl);
				starter.view.setUploadedMenu(menu);
				starter.listener.reset();
				break;
			case 4: // failed, obj holds the error message
				AppUtils.showDialogOnUi(starter.activity, (String) msg.obj);
				starter.listener.release();
				break;
			default:
			}
		}
	}
