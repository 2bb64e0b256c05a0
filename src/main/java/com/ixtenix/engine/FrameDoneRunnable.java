package com.ixtenix.engine;

final class FrameDoneRunnable implements Runnable {
	@Override
	public final void run() {
		synchronized(videoRecorder) {
			videoRecorder.pendingPlaybacks--;
			videoRecorder.flushPendingPlayback();
		}
	}
	
	final VideoRecorder videoRecorder;
	FrameDoneRunnable(VideoRecorder videoRecorder) {
		this.videoRecorder = videoRecorder;
	}
}
