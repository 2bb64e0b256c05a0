package com.ixtenix.talkingfriends.download;

import android.content.DialogInterface;

final class ConnectCancelClickListener implements DialogInterface.OnClickListener {
	final AssetDownloader owner;

	ConnectCancelClickListener(AssetDownloader owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		this.owner.progressDialog.cancel();
		this.owner.reset();
	}
}
