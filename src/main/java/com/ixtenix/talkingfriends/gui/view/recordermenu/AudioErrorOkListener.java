/*
 * Handles the OK button of the conversion-error dialog built in AudioCreatorListener.onError,
 * reaching the menu host through the parent listener's menuView. It hides the progress panel,
 * restores the share label and scroll, then dismisses the dialog itself.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.DialogInterface;

final class AudioErrorOkListener implements DialogInterface.OnClickListener {

	final AudioCreatorListener parent;
	
	AudioErrorOkListener(final AudioCreatorListener parent) {
		this.parent = parent;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
        
        // hide progress panel
        parent.menuView.getProgressPanel().hide();
        
        // show menu
        parent.menuView.showShareLabelAndScroll();
        
        // dismiss dialog
        dialog.dismiss();
        
    }
	
}
