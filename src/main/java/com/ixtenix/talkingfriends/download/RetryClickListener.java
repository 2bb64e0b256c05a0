/*
 * OK button of the size confirmation alert: opens the progress dialog and starts a non-resume
 * transfer, which downloads and then extracts the stored part.
 */
package com.ixtenix.talkingfriends.download;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
	final AssetDownloader owner;
	final int part;

	RetryClickListener(AssetDownloader owner, int part) {
		this.owner = owner;
		this.part = part;
	}

	public final void onClick(DialogInterface dialog, int which) {
		this.owner.showProgressAndDownload(false, this.part);
	}
}
