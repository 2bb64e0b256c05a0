package com.ixtenix.engine.animation;

import static java.lang.System.currentTimeMillis;

/**
 * A helper class for limiting the frame rate. The clock begins when an
 * instance is constructed.
 * 
 */
public final class FrameTimer {

	/**
	 * The number of frames checked so far.
	 */
	private int framesAttempted;

	/**
	 * The system clock at instance creation.
	 */
	private long startTime;

	public FrameTimer() {
		startTime = currentTimeMillis();
	}

	/**
	 * Whether a new frame is due.
	 * 
	 * @return <code>true</code> if the time slice has passed,
	 *         <code>false</code> if not
	 */
	public final boolean isFrameDue() {
		framesAttempted++;
		final long timeNow = currentTimeMillis();
		// The n-th check is due at start + n*100 ms; e.g. the third check is due once 300 ms have
		// passed.
		return startTime + (framesAttempted * 100) <= timeNow;
	}

	/**
	 * Sleeps the current thread until the next frame is due.
	 */
	public final void waitForFrame() {
		// Measures from the slot of the last check; e.g. at attempt 3, 250 ms in, the slot is 200
		// and it sleeps 50 ms.
		final long slice = startTime + ((framesAttempted - 1) * 100);
		final long now = currentTimeMillis();
		final long idle = now - slice;
		if (idle < 100) {
			try {
				Thread.sleep(100 - idle);
			} catch (Exception ex) {
			}
		}
	}
	
	public final void throttle() {
		final long timeNow = currentTimeMillis();
		final long timeTaken = timeNow - startTime;
		if (timeTaken < 100)
			try {
				Thread.sleep(100 - timeTaken);
			} catch (Exception ignoreMe) {
			}
	}
	
	public final long getDeadline() {
		// Gives the time of the next slot from the checks done so far.
		return startTime + (framesAttempted * 100);
	}
}
