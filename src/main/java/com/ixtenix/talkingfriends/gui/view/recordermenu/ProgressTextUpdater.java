/*
 * Writes a whole-number percentage to the progress text, so 74.6 becomes "75%". It does this only
 * while the play button is disabled, so an update that lands after ProgressResetRunnable cannot
 * overwrite the play label.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import java.util.Locale;

final class ProgressTextUpdater implements Runnable {

	final PlaybackProgressListener parent;
	final float percent;
	
	ProgressTextUpdater(final PlaybackProgressListener parent, final float percent) {
		this.parent = parent;
		this.percent = percent;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		if( !parent.playButton.isEnabled() ) {
			parent.progressText.setText(String.format(Locale.US, "%.0f%%", percent));
	    }
	}
	
}
