package com.ixtenix.engine;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Looper thread that ffmpeg runs on; publishes its handler to the recorder and wakes the encoder
 * waiting for it.
 */
final class FfmpegHandlerThread extends HandlerThread {
	final VideoRecorder recorder;

	FfmpegHandlerThread(VideoRecorder recorder, String name) {
		super(name);
		this.recorder = recorder;
	}

	@Override
	protected final void onLooperPrepared() {
		// The handler is published under frameLock, so waiters that check it under the same lock
		// see it set; signalAll wakes every waiter.
		recorder.frameLock.lock();
		try {
			recorder.handler = new Handler(getLooper());
			recorder.frameCondition.signalAll();
		} finally {
			recorder.frameLock.unlock();
		}
	}
}
