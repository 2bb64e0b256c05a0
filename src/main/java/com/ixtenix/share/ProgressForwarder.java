package com.ixtenix.share;

import android.os.Handler;

import com.ixtenix.diagnostics.ProgressListener;

/**
 * Forwards upload progress to the handler as message 4 for the position and message 7 for the
 * total, or under the codes the handler's owner gives.
 */
public final class ProgressForwarder implements ProgressListener {
	
	private Handler handler;
	private int progressWhat = 4;
	private int maxWhat = 7;

	public ProgressForwarder(Handler uiHandler) {
		this.handler = uiHandler;
	}

	public ProgressForwarder(Handler uiHandler, int progressWhat, int maxWhat) {
		this.handler = uiHandler;
		this.progressWhat = progressWhat;
		this.maxWhat = maxWhat;
	}
	
	@Override
	public final void setProgress(float position) {
		handler.sendMessage(handler.obtainMessage(progressWhat, position));	
	}

	@Override
	public final void setMax(float total) {
		handler.sendMessage(handler.obtainMessage(maxWhat, total));		
	}
}
