package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.content.DialogInterface;

/**
 * "OK" on the hold hint only closes it.
 */
final class ReportOkListener implements DialogInterface.OnClickListener {
	final ReportHoldListener owner;

	ReportOkListener(ReportHoldListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only closes the hint; nothing is reported from this dialog.
		dialog.dismiss();
	}
}
