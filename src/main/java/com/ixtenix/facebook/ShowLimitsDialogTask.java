/*
 * Runnable that FacebookUploadChecker posts with runOnUiThread so the limits-reached dialog is
 * built on the UI thread.
 */
package com.ixtenix.facebook;

final class ShowLimitsDialogTask implements Runnable {
	final FacebookUploadChecker owner;

	ShowLimitsDialogTask(FacebookUploadChecker owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.showLimitsReachedDialog();
	}
}
