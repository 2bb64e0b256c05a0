package com.ixtenix.superstarfree.activity;

import android.media.MediaPlayer;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
	
	final Video video;
	final boolean secondTry;

	VideoErrorListener(Video video, boolean secondTry) {
		this.video = video;
		this.secondTry = secondTry;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		// On the first failure retry once in low quality, then give up
		if (!secondTry) {
			mp.setDisplay(null);
			mp.reset();
			video.playVideo(true, true);
		} else video.finish();
		
		// Returning true marks the error handled.
		return true;
	}
}
