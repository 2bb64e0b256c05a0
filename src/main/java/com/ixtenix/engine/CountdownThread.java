/*
 * Runs a countdown on its own thread while a VideoRecorder records, publishing the remaining whole
 * seconds on the EventBus once per throttled pass until the time runs out or cancel() is called.
 * It reads the recorder's start, pause and window fields on each pass and writes back layerCounter
 * and stopTime.
 */
package com.ixtenix.engine;

import com.ixtenix.engine.animation.FrameTimer;
import com.ixtenix.talkingfriends.events.EventBus;

final class CountdownThread extends Thread {

	final VideoRecorder recorder;

	private volatile boolean cancelled;

	CountdownThread(VideoRecorder videoRecorder) {
	    this.recorder = videoRecorder;
	}

	@Override
	public final void run() {
		// Wakes a thread waiting on this object for run to begin; notify needs the monitor, hence
		// the synchronized block.
		synchronized (this) {
			notify();
		}
		MediaEngine.getInstance().mainHandler.sendMessage(MediaEngine.getInstance().mainHandler.obtainMessage(21));
		try {
			while(true) {
				FrameTimer timer = new FrameTimer();
				if(this.cancelled) {
					return;
				}
				if(this.recorder.isLocked) {
				}
				else {
					long now = System.currentTimeMillis();
					long elapsed = now - this.recorder.startTime - this.recorder.totalPausedTime;
					// Elapsed milliseconds become tenths of a second, so frameWindow counts
					// tenths: with frameWindow 300 and 4250 ms elapsed, remaining is 300 - 42 =
					// 258 and the text shows 25.
					int remaining = this.recorder.frameWindow - (int) elapsed / 100;
					String remainingText = Integer.toString(remaining / 10);
					EventBus.getInstance().fireAsync(-100, remainingText);
					// layerCounter only ever grows, up to currentFrame.
					if(this.recorder.currentFrame <= this.recorder.layerCounter) {
					}
					else {
						this.recorder.layerCounter = this.recorder.currentFrame;
					}

					if(remaining <= 0) {
						this.recorder.stopTime = now;
						return;
					}
				}

				timer.throttle();
			}
		}
		finally {
			// Runs on every exit, including cancel and expiry, so listeners always get the
			// clearing null event.
			EventBus.getInstance().fireAsync(-100, null);
		}
	}

	final void cancel() {
		this.cancelled = true;
	}
}
