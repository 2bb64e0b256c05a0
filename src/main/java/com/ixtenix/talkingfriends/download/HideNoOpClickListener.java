/*
 * Dialog click handler with an empty body; after the dialog is shown, the Hide button it is
 * attached to gets HideButtonListener instead.
 */
package com.ixtenix.talkingfriends.download;

import android.content.DialogInterface;

final class HideNoOpClickListener implements DialogInterface.OnClickListener {
	final AssetDownloader owner;

	HideNoOpClickListener(AssetDownloader owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
