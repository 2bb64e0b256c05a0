package com.ixtenix.talkingfriends.gui;

/**
 * Runs the wrapped runnable only if the splash is still visible when this fires.
 */
final class RunAfterMinWait implements Runnable {

	final SplashView view;
	final Runnable runnable;

	RunAfterMinWait(SplashView view, Runnable runnable) {
		this.view = view;
		this.runnable = runnable;
	}

	@Override
	public final void run() {
		// Builds a debug message that is not logged.
		new StringBuilder().append(
				"SplashView.runAfterMinWaitTime.afterRunner - visible=")
				.append(view.isSplashVisible());
		if (view.isSplashVisible()) {
			runnable.run();
		}
	}
}
