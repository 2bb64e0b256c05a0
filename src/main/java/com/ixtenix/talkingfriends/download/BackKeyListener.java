/*
 * Key listener for the download progress dialog: the first back press sends the task to the
 * background while the download goes on, the first search press is consumed, and all other keys
 * pass through.
 */
package com.ixtenix.talkingfriends.download;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	final AssetDownloader owner;

	BackKeyListener(AssetDownloader owner) {
		this.owner = owner;
	}

	public final boolean onKey(DialogInterface dialogInterface, int keyCode,
			KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
			this.owner.activity.moveTaskToBack(true);
			return true;
		}
		return (keyCode == KeyEvent.KEYCODE_SEARCH)
				&& keyEvent.getRepeatCount() == 0;
	}

}
