/*
 * Main-thread handler for the outcomes connect posts, and each case first dismisses the connecting
 * spinner. Code 4 shows a no-retry error. Code 5 carries the remaining byte count and picks the
 * next step. Code 6 is the spinner's cancel message: it clears prepareThread, so the connect
 * thread only aborts from then on, and finishes the activity.
 */
package com.ixtenix.talkingfriends.download;

import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;

import com.ixtenix.superstarfree.R;

final class ConnectHandler extends Handler {
	final AssetDownloader owner;
	final int part;

	ConnectHandler(AssetDownloader owner, int part) {
		this.owner = owner;
		this.part = part;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 4: // failed
			try {
				this.owner.progressDialog.dismiss();
			} catch (Exception ignore) {
			}
			this.owner.showAlert(this.owner.activity
					.getString(R.string.download_error4), false, this.part);
			break;
		case 5: // got response
			try {
				this.owner.progressDialog.dismiss();
			} catch (Exception ignore) {
			}
			int size = ((Integer) msg.obj).intValue();
			// -1: length unknown, still to download
			if (size != 0) {
				StatFs stat = new StatFs(Environment
						.getExternalStorageDirectory().getAbsolutePath());
				double availableBytes = stat.getAvailableBlocks()
						* (double) stat.getBlockSize();
				// The space required is ten times the full archive minus what is already on disk:
				// 2,000,000 bytes on disk and 8,000,000 remaining need 98,000,000 bytes free.
				long fileSizeWanted = ((this.owner.archiveFile.exists() ? this.owner.archiveFile
						.length()
						: 0) + size)
						* 10
						- (this.owner.archiveFile.exists() ? this.owner.archiveFile
								.length()
								: 0);
				if (availableBytes >= fileSizeWanted) {
					// Downloads of 1 MB or more ask first, naming the device model and the size in
					// MB; the alert's OK button then starts the transfer.
					if (size >= 1024 * 1024 && !this.owner.skipConfirm) {
						this.owner.showAlert(
								String.format(this.owner.activity
										.getString(R.string.download_ask),
										Build.MODEL == null ? "Android"
												: Build.MODEL, (int) Math
												.round(size / 1024.0 / 1024.0)),
								true, this.part);
					} else {
						this.owner.showProgressAndDownload(false, this.part);
					}
				} else {
					// Not enough space: a close-only alert stating the required MB.
					this.owner.showAlert(String.format(this.owner.activity
							.getString(R.string.download_error2),
							(int) Math.round(fileSizeWanted / 1024.0 / 1024.0)),
							false, this.part);
				}
			} else {
				// nothing left to download, only extract
				this.owner.showProgressAndDownload(true, this.part);
			}
			break;
		case 6: // canceled
			try {
				this.owner.progressDialog.dismiss();
			} catch (Exception ignore) {
			}
			this.owner.prepareThread = null;
			this.owner.cleanup(true);
			break;
		}
	}

}
