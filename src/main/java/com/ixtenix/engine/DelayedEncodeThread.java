/*
 * Draws one numbered frame of a task through the dispatcher's encoder on a minimum-priority
 * thread, and does nothing if the owner has no frame ready.
 */
package com.ixtenix.engine;

final class DelayedEncodeThread extends Thread {
	final FrameTask task;
	final int frameNumber;
	final FrameDispatcher context;


	DelayedEncodeThread(FrameDispatcher context, FrameTask task, int frameNumber) {
		this.context = context;
		this.task = task;
		this.frameNumber = frameNumber;
	}


	@Override
	public final void run() {
		if (context.encoder.owner.isFrameReady) {
			setPriority(Thread.MIN_PRIORITY);
			context.encoder.drawFrame(task, frameNumber);
		}
	}
}
