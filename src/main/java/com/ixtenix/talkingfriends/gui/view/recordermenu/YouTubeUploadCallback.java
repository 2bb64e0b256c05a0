/*
 * Progress and ending callback for a YouTube upload, created by YouTubeMenuItem. applyValue feeds
 * the progress panel. Reset, stop and release each first run the base method and clear the item's
 * uploading flag.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import com.ixtenix.talkingfriends.numeric.AbstractDoubleValue;

final class YouTubeUploadCallback extends AbstractDoubleValue {

	final YouTubeMenuItem parent;
	
	YouTubeUploadCallback(final YouTubeMenuItem parent) {
		this.parent = parent;
	}
	
	/* (non-Javadoc)
	 * @see com.ixtenix.talkingfriends.numeric.AbstractDoubleValue#applyValue(double)
	 */
	@Override
	public final void applyValue(final double progress) {
		parent.getMenuView().getProgressPanel().setProgress(progress);
	}
	
	/* (non-Javadoc)
	 * @see com.ixtenix.talkingfriends.numeric.AbstractDoubleValue#reset()
	 */
	@Override
	public final void reset() {
		super.reset();
		parent.uploading = false;
		// A reset moves on to the uploaded menu through onUploadFinished, which also hides the
		// progress panel.
		parent.onUploadFinished();
	}
	
	/* (non-Javadoc)
	 * @see com.ixtenix.talkingfriends.numeric.AbstractDoubleValue#stop()
	 */
	@Override
	public final void stop() {

		super.stop();
		parent.uploading = false;

		parent.getMenuView().getProgressPanel().hide();

		// reset text to preserve entered description
		parent.resetDescription();

	}

	/* (non-Javadoc)
	 * @see com.ixtenix.talkingfriends.numeric.AbstractDoubleValue#release()
	 */
	@Override
	public final void release() {
		
		super.release();
		parent.uploading = false;

		// stop and release end the same way: the progress panel is hidden and the panel reopens
		// with its description kept.
		parent.getMenuView().getProgressPanel().hide();

		// reset text to preserve entered description
		parent.resetDescription();

	}
	
}
