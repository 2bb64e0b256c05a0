/*
 * Relays upload progress to the host's progress panel and ends the uploading state. reset leads to
 * onUploadFinished. stop and release both close the panel and call resetForm, which keeps the
 * typed description. Each method calls its superclass version first.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import com.ixtenix.talkingfriends.numeric.AbstractDoubleValue;

final class RenRenUploadListener
		extends AbstractDoubleValue {

	final RenRenMenuItem menuItem;

	RenRenUploadListener(RenRenMenuItem menuItem) {
		this.menuItem = menuItem;
	}

	public final void applyValue(double value) {
		this.menuItem.getMenuHost().getProgressPanel().setProgress(value);
	}

	public final void reset() {
		super.reset();
		this.menuItem.uploading = false;
		this.menuItem.onUploadFinished();
	}

	public final void stop() {
		super.stop();
		this.menuItem.uploading = false;
		this.menuItem.getMenuHost().getProgressPanel().close();
		this.menuItem.resetForm();
	}

	public final void release() {
		super.release();
		this.menuItem.uploading = false;
		this.menuItem.getMenuHost().getProgressPanel().close();
		this.menuItem.resetForm();
	}

}
