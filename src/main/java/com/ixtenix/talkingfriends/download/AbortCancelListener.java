/*
 * Cancel listener for the retry-capable alert: aborts the in-flight download request, then clears
 * the download state and finishes the activity through cleanup(true).
 */
package com.ixtenix.talkingfriends.download;

import android.content.DialogInterface;

final class AbortCancelListener implements DialogInterface.OnCancelListener {
	final AssetDownloader owner;

	AbortCancelListener(AssetDownloader owner) {
		this.owner = owner;
	}

	public final void onCancel(DialogInterface dialog) {
		this.owner.downloadRequest.abort();
		this.owner.cleanup(true);
	}
}
