/*
 * Application resume listener: it lowers the recorder's pendingPlaybacks and sends a queued
 * PlaybackTask once the count is zero or below.
 */
package com.ixtenix.engine;

final class ResumeRunnable implements Runnable {
	@Override
	public final void run() {
		synchronized(videoRecorder) {
			videoRecorder.pendingPlaybacks--;
			videoRecorder.flushPendingPlayback();
		}
	}
	
	final VideoRecorder videoRecorder;
	ResumeRunnable(VideoRecorder videoRecorder) {
		this.videoRecorder = videoRecorder;
	}
}
