/*
 * Close-button handler for the no-retry alert: clears the started state, cancels the notification
 * and finishes the activity.
 */
package com.ixtenix.talkingfriends.download;

import android.content.DialogInterface;

final class CloseClickListener implements DialogInterface.OnClickListener {
	final AssetDownloader owner;

	CloseClickListener(AssetDownloader owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		this.owner.cleanup(true);
	}
}
