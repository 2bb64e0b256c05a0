package com.ixtenix.talkingfriends.gui.view.recordermenu;

import com.ixtenix.superstarfree.R;

final class ProgressResetRunnable implements Runnable {

	final UploadProgressListener parent;
	
	ProgressResetRunnable(final UploadProgressListener parent) {
		this.parent = parent;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
    public final void run() {
		if( !parent.playButton.isEnabled() ) {
	    		
	    		// re-enable button
            parent.playButton.setEnabled(true);
            
            // let user click again
            parent.progressText.setText(R.string.recorder_menu_button_play);
                
        }
    }
	
}
