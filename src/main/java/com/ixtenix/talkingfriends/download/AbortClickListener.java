/*
 * Negative-button handler for the retry-capable alert: aborts the pending download request, then
 * cancels the notification and finishes the activity through cleanup(true).
 */
package com.ixtenix.talkingfriends.download;

import android.content.DialogInterface;

final class AbortClickListener implements DialogInterface.OnClickListener {
	final AssetDownloader owner;

	AbortClickListener(AssetDownloader owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		this.owner.downloadRequest.abort();
		this.owner.cleanup(true);
	}
}
