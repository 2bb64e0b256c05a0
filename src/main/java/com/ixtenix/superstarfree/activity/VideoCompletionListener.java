/*
 * When a clip ends, detaches and resets the player, advances the Video's index, clears the resume
 * position and plays the next entry at the same quality.
 */
package com.ixtenix.superstarfree.activity;

import android.media.MediaPlayer;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final Video video;
	final boolean lowQuality;

	VideoCompletionListener(Video video, boolean lowQuality) {
		this.video = video;
		this.lowQuality = lowQuality;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.setDisplay(null);
		mediaPlayer.reset();
		video.currentIndex += 1;

		Video.lastPosition = 0;
		video.playVideo(lowQuality, false);
	}
}
