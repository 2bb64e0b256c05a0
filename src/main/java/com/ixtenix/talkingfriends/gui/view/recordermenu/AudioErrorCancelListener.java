/*
 * Handles the conversion-error dialog being cancelled rather than confirmed, with the same cleanup
 * as AudioErrorOkListener: the progress panel is hidden and the share label and scroll are shown
 * again.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.DialogInterface;

final class AudioErrorCancelListener implements DialogInterface.OnCancelListener {

	final AudioCreatorListener parent;
	
	AudioErrorCancelListener(final AudioCreatorListener parent) {
		this.parent = parent;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
	 */
	@Override
	public final void onCancel(final DialogInterface dialog) {
    
		// hide progress panel
		parent.menuView.getProgressPanel().hide();
		
		// show menu
		parent.menuView.showShareLabelAndScroll();
        
	}
	
}
