/*
 * VideoRecorder.playSound queues this on the playback looper at frame rate 90; its execute body is
 * empty.
 */
package com.ixtenix.engine;

import com.ixtenix.engine.animation.AnimationThread;

final class SoundPlaybackTask extends AnimationThread {
	@Override
	public final void execute() {
	}
	
	final VideoRecorder recorder;
	
	SoundPlaybackTask(VideoRecorder videoRecorder) {
		recorder = videoRecorder;
	}
}
