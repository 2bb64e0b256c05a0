/*
 * Starts a conversion thread with a listener and cancels it through a shared volatile flag, which
 * the thread reads when the scheduler stops.
 */
package com.ixtenix.share.convert;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VideoConverter {
	
	public static final String TAG = VideoConverter.class.getName();
	protected static volatile boolean cancelled;
	static ConversionListener listener = null;
	
	private static final Lock lock = new ReentrantLock();

	public static void startConversion(ConversionListener listener) {
		cancelled = false;
		new ConversionThread(listener).start();
	}
	
	public static void cancel() {
		// Only the first cancel after a start notifies the listener, and it does so on the
		// caller's thread.
		if (!cancelled) {
			cancelled = true;
			if (listener != null) {
				listener.onCancelled();
			}
		}
	}

}
