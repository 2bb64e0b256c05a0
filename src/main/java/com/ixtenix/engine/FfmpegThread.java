/*
 * Runs the ffmpeg command line in args as a background task, keeping the owning recorder paused
 * until main_ffmpeg returns.
 */
package com.ixtenix.engine;

import com.ixtenix.diagnostics.BackgroundTask;
import com.ixtenix.ffmpeg.JFFMPEG;

final class FfmpegThread extends BackgroundTask {

	final VideoEncoder encoder;

	final String[] args;

	FfmpegThread(VideoEncoder videoEncoder, String[] array) {
		super();
		this.encoder = videoEncoder;
		this.args = array;
	}

	@Override
	public final void run() {
		this.markStarted();
		this.encoder.owner.setPaused(true);
		JFFMPEG.main_ffmpeg(this.args.length, this.args);
		this.encoder.owner.setPaused(false);
	}
}
