/*
 * Runnable that runs the wrapped runnable only if the splash view is still visible when it fires.
 */
package com.ixtenix.talkingfriends.gui;

final class RunAfterMinWait implements Runnable {

	final SplashView view;
	final Runnable runnable;

	RunAfterMinWait(SplashView view, Runnable runnable) {
		this.view = view;
		this.runnable = runnable;
	}

	@Override
	public final void run() {
		if (view.isSplashVisible()) {
			runnable.run();
		}
	}
}
