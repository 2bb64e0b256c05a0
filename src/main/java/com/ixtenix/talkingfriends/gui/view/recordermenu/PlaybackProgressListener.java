/*
 * Playback counter that turns its remaining count into a percentage shown on the play button's
 * label. setCount records the total on the host and decrement refreshes the view. Both post their
 * work to the UI thread through the main proxy.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.engine.audio.PlaybackCounter;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

final class PlaybackProgressListener extends PlaybackCounter {

	final RecorderMenuHost menuView;
	final ImageView playButton;
	final TextView progressText;
	
	PlaybackProgressListener(final RecorderMenuHost menuView, final ImageView playButton, final TextView progressText) {
		this.menuView = menuView;
		this.playButton = playButton;
		this.progressText = progressText;
	}
	
	/* (non-Javadoc)
	 * @see com.ixtenix.engine.audio.PlaybackCounter#setCount(int)
	 */
	@Override
	public synchronized final void setCount(final int count) {
		super.setCount(count);
		menuView.playbackTotal = count;
		updateProgress();
	}
	
	/* (non-Javadoc)
	 * @see com.ixtenix.engine.audio.PlaybackCounter#decrement()
	 */
	@Override
	public synchronized final void decrement() {
		super.decrement();
		updateProgress();
	}
	
	private synchronized void updateProgress() {
		
		final float progress;
		
		// A zero total gives 0 instead of dividing by zero.
		if( menuView.playbackTotal == 0 ) {
			progress = 0.0f;
		}
		else {
			
			// count is what remains, so progress is the share already played: a total of 200 and a
			// count of 50 give 0.25, then 75.
			final float current = (float)count / (float)menuView.playbackTotal;
			progress = (1.0f-current)*100.0f;

		}
		
	    TalkingFriendsApplication.getMainProxy().runOnUiThread(new ProgressTextUpdater(this, progress));
		
	    // Once the count reaches zero, a reset is queued after the last text update.
	    if( count <= 0 ) {
	    		TalkingFriendsApplication.getMainProxy().runOnUiThread(new ProgressResetRunnable(this));
	    }
	    
	}
	
}
