/*
 * Forwards upload progress to the YouTube handler. Bytes sent go as message 4 and the total as
 * message 7, both boxed as Float, and these are the cases the handler reads.
 */
package com.ixtenix.share;

import android.os.Handler;

import com.ixtenix.diagnostics.ProgressListener;

final class YouTubeProgressListener implements ProgressListener {
	private Handler handler;

	public YouTubeProgressListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public final void setProgress(float value) {
		handler.sendMessage(handler.obtainMessage(4, Float.valueOf(value)));
	}

	@Override
	public final void setMax(float value) {
		handler.sendMessage(handler.obtainMessage(7, Float.valueOf(value)));
	}
}
