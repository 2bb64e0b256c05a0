/*
 * Cancel listener for the close-only alert: finishes the activity through cleanup(true), with no
 * request to abort.
 */
package com.ixtenix.talkingfriends.download;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
	final AssetDownloader owner;

	CancelListener(AssetDownloader owner) {
		this.owner = owner;
	}

	public final void onCancel(DialogInterface dialog) {
		this.owner.cleanup(true);
	}
}
