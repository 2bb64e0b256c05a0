package com.ixtenix.facebook;

/**
 * Returns the share menu to its idle state after a failed limit check. Runs on the UI thread.
 */
final class ResetUploadStateTask implements Runnable {
	final FacebookUploadChecker owner;

	ResetUploadStateTask(FacebookUploadChecker owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Reset the share menu after the failed check
		owner.getMenuHost().getFacebookTarget().stop();

		owner.getMenuHost().getProgressPanel().stop();

		owner.getMenuHost().showShareLabelAndScroll();
	}
}
