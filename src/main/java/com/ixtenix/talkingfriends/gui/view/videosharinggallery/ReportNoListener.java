package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.content.DialogInterface;

/**
 * "No" on the report question only closes it.
 */
final class ReportNoListener implements DialogInterface.OnClickListener {
	final ReportHoldListener owner;

	ReportNoListener(ReportHoldListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only dismisses; reportOffensive is not called on this path.
		dialog.dismiss();
	}
}
