package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.content.DialogInterface;

/**
 * "Yes" on the report question reports the row's video as offensive.
 */
final class ReportYesListener implements DialogInterface.OnClickListener {
	final ReportHoldListener owner;

	ReportYesListener(ReportHoldListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The dialog closes first. The report uses the gallery and row object held by the owner.
		owner.gallery.reportOffensive(owner.galObj);
	}
}
