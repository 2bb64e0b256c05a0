/*
 * Runs on the UI thread from FacebookLimitsListener and passes the activity, the comment text as
 * it stands at run time, and the menu host to FacebookUploader.checkUploadLimits.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import com.ixtenix.facebook.FacebookUploader;

final class FacebookLimitsRunnable implements Runnable {

	final FacebookLimitsListener parent;
	
	FacebookLimitsRunnable(final FacebookLimitsListener parent) {
		this.parent = parent;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		FacebookUploader.checkUploadLimits(parent.parent.getActivity(),
				parent.parent.getCommentField().getText().toString(),
				parent.parent.getMenuView());
	}
	
}
