package com.ixtenix.diagnostics;

import android.content.DialogInterface;

/**
 * The OK button of AppUtils' message dialog: closes it.
 */
final class OkButtonListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Closing is all OK does; the dialog hands back no result.
		dialog.dismiss();
	}
}
