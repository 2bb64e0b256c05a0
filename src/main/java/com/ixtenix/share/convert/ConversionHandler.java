/*
 * Delivers conversion thread messages to the listener on the handler's thread: 14 for start, 1 for
 * progress with a Double, 3 for completion with the scheduler's output, 15 for an error and 111
 * for cancellation. The thread's constructor creates it, so it belongs to the thread that calls
 * startConversion.
 */
package com.ixtenix.share.convert;

import android.os.Handler;
import android.os.Message;

import com.ixtenix.engine.MediaEngine;

final class ConversionHandler extends Handler {
	final ConversionThread thread;
	final ConversionListener listener;

	ConversionHandler(ConversionThread thread, ConversionListener listener) {
		this.thread = thread;
		this.listener = listener;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 14: // started
			listener.onStarted();
			break;
		case 1: // progress
			listener.onProgress((Double) msg.obj);
			break;
		case 3: // finished
			listener.onComplete(MediaEngine.getInstance().getScheduler().getOutput());
			break;
		case 15: // failed
			listener.onError((Throwable) msg.obj);
			break;
		case 111: // cancelled
			listener.onCancelled();
			break;
		default:
		}
	}
}
