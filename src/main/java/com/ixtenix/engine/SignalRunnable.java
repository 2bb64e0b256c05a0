package com.ixtenix.engine;

/**
 * Posted when a recording stops: starts the encoder on what was recorded and signals the end of
 * its input, so it reports the recording finished and then completes the video.
 */
final class SignalRunnable implements Runnable {
	final VideoRecorder videoRecorder;

	SignalRunnable(VideoRecorder videoRecorder) {
		this.videoRecorder = videoRecorder;
	}

	@Override
	public final void run() {
		// Order matters: the encoder is started first, so the end-of-input signal reaches an
		// encoder that exists.
		videoRecorder.frameListener.initialize();
		videoRecorder.frameListener.signalEnd();
	}
}
