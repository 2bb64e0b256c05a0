package com.ixtenix.talkingfriends.download;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeySuppressorAlt implements DialogInterface.OnKeyListener {
	final AssetDownloader owner;

	SearchKeySuppressorAlt(AssetDownloader owner) {
		this.owner = owner;
	}

	public final boolean onKey(DialogInterface dialogInterface, int keyCode,
			KeyEvent keyEvent) {
		return (keyCode == KeyEvent.KEYCODE_SEARCH)
				&& keyEvent.getRepeatCount() == 0;
	}

}
