package com.ixtenix.share;

import android.os.Handler;

import com.ixtenix.diagnostics.ProgressListener;

/**
 * Forwards upload progress to the handler as message 4 for the position and message 7 for the
 * total.
 */
final class ProgressForwarder implements ProgressListener {
	
	private Handler handler;

	public ProgressForwarder(Handler uiHandler) {
		this.handler = uiHandler;
	}
	
	@Override
	public final void setProgress(float position) {
		handler.sendMessage(handler.obtainMessage(4, position));	
	}

	@Override
	public final void setMax(float total) {
		handler.sendMessage(handler.obtainMessage(7, total));		
	}
}
