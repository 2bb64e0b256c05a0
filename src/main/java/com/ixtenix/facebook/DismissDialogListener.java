/*
 * Click handler for a dialog button that only dismisses the dialog; FacebookUploadChecker attaches
 * it to the OK button of its limits dialog.
 */
package com.ixtenix.facebook;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final FacebookUploadChecker owner;

	DismissDialogListener(FacebookUploadChecker owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
