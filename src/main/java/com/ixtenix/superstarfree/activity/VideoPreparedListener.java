/*
 * Once the player is prepared, attaches it to the video surface, drops the on-top ordering used
 * while scaled, swaps the loading indicator for the buy button, then resumes from the shared
 * lastPosition.
 */
package com.ixtenix.superstarfree.activity;

import android.media.MediaPlayer;
import android.view.View;

import com.ixtenix.superstarfree.R;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final Video video;

	VideoPreparedListener(Video video) {
		this.video = video;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
			    	mp.setDisplay(video.videoView.getHolder());
			    	if (video.scaled) video.videoView.setZOrderOnTop(false);
			    	video.findViewById(R.id.getToyButtonInVideo).setVisibility(View.VISIBLE);
			    	video.findViewById(R.id.promoVideoLoading).setVisibility(View.GONE);
			    	video.videoView.seekTo(Video.lastPosition);
			    	video.videoView.start();
			    }
}
