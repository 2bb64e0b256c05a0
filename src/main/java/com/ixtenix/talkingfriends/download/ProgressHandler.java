/*
 * Main-thread handler for transfer's messages: 1 sets the download total, 2 switches to
 * extraction, 3 reports progress, 4 reports failure, 5 reports completion and 6 is the dialog's
 * cancel. Failure and cancel both clear downloadThread, which the transfer thread checks before
 * stopping, and both call JSoundTouch.quit.
 */
package com.ixtenix.talkingfriends.download;

import android.os.Handler;
import android.os.Message;

import com.ixtenix.soundtouch.JSoundTouch;
import com.ixtenix.superstarfree.R;

final class ProgressHandler extends Handler {
	final AssetDownloader owner;
	final int part;

	ProgressHandler(AssetDownloader owner, int part) {
		this.owner = owner;
		this.part = part;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			this.owner.showDownloadProgress(((Integer) msg.obj).intValue());
			break;
		case 2:
			this.owner.showExtracting(((Integer) msg.obj).intValue());
			break;
		case 3:
			int progress = ((Integer) msg.obj).intValue();
			// The dialog updates on every message, but the notification is throttled below;
			// because lastProgressTime starts at 0, the first update goes through at once.
			this.owner.progressDialog.setProgress(progress);
			long time = System.currentTimeMillis();
			// update the notification at most every two seconds
			if (this.owner.lastProgressTime + 2000L < time) {
				this.owner.updateProgress(progress);
				this.owner.lastProgressTime = time;
			}
			break;
		case 4:
			try {
				this.owner.progressDialog.dismiss();
			} catch (Exception ignore) {
			}
			this.owner.downloadThread = null;
			JSoundTouch.quit();
			// obj 1 means a download failure and 2 an extraction failure; either way the state is
			// reset and an error notification is posted.
			if (msg.obj.equals(1)) {
				this.owner.showAlert(this.owner.activity
						.getString(R.string.download_error1), false, this.part);
			} else if (msg.obj.equals(2)) {
				this.owner.showAlert(this.owner.activity
						.getString(R.string.download_error3), false, this.part);
			}
			this.owner.reset();
			this.owner.showErrorNotification();
			break;
		case 5:
			this.owner.onDownloadComplete();
			break;
		case 6:
			try {
				this.owner.progressDialog.dismiss();
			} catch (Exception ignore) {
			}
			this.owner.downloadThread = null;
			JSoundTouch.quit();
			this.owner.cleanup(true);
			break;
		}
	}

}
