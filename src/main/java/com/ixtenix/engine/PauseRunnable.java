package com.ixtenix.engine;

/**
 * Runs when the app pauses: counts a playback to hold back until the matching resume.
 */
final class PauseRunnable implements Runnable {
	final VideoRecorder videoRecorder;

	PauseRunnable(VideoRecorder videoRecorder) {
		this.videoRecorder = videoRecorder;
	}

	@Override
	public final void run() {
		// Uses the recorder's monitor, the same one ResumeRunnable takes to decrement this count.
		synchronized (videoRecorder) {
			videoRecorder.pendingPlaybacks++;
		}
	}
}
