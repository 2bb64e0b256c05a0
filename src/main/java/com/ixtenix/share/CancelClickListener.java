/*
 * Cancels the dialog on any click; FacebookMessageHandler uses it for the fan prompt's no button.
 */
package com.ixtenix.share;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	CancelClickListener() {}

	@Override
	public final void onClick(DialogInterface dialog, @SuppressWarnings("unused") int which) {
		dialog.cancel();
	}
}
