package com.ixtenix.talkingfriends.gui.view.recordermenu;

import com.ixtenix.superstarfree.R;

/**
 * Only acts while the play button is disabled, so running it more than once has no further effect.
 */
final class ProgressResetRunnable implements Runnable {

	final PlaybackProgressListener parent;
	
	ProgressResetRunnable(final PlaybackProgressListener parent) {
		this.parent = parent;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
    public final void run() {
		// A disabled play button means the video is still in progress.
		if( !parent.playButton.isEnabled() ) {
	    		
	    		// re-enable button
            parent.playButton.setEnabled(true);
            
            // let user click again
            parent.progressText.setText(R.string.recorder_menu_button_play);

            // The gallery and ringtone buttons, disabled when the menu was built, wait for the
            // same finished video as the play button.
            if (parent.menuView.galleryButton != null) {
                parent.menuView.galleryButton.enable();
            }
            if (parent.menuView.ringtoneButton != null) {
                parent.menuView.ringtoneButton.enable();
            }
                
        }
    }
	
}
