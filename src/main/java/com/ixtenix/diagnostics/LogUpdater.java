/*
 * Posted by DebugLog.log to set the built log text on its view.
 */
package com.ixtenix.diagnostics;

final class LogUpdater implements Runnable {
	final StringBuffer text;

	LogUpdater(StringBuffer text) {
		this.text = text;
	}

	@Override
	public final void run() {
		DebugLog.logView.setText(text.toString());
	}
}
