/*
 * Cancel-button handler for both progress dialogs: cancel() posts the dialog's cancel message
 * (code 6) to its handler, then reset cancels the notification.
 */
package com.ixtenix.talkingfriends.download;

import android.content.DialogInterface;

final class ProgressCancelClickListener implements DialogInterface.OnClickListener {
	final AssetDownloader owner;

	ProgressCancelClickListener(AssetDownloader owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		this.owner.progressDialog.cancel();
		this.owner.reset();
	}
}
