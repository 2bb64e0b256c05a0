package com.ixtenix.talkingfriends;

import android.content.Intent;

/**
 * Something on the main screen that takes part in its lifecycle once registered with
 * MainProxy.addListener: asked before the screen pauses (isActive), stops (isReady) and handles
 * back (handleBackPressed), and given activity results. Each answer of false tells the proxy the
 * call was handled here. stopped marks that another activity covered the screen, so the stage is
 * restarted rather than resumed; paused guards one pause per cycle.
 */
public abstract class MainScreenListener {
	/**
	 * Both flags start false.
	 */
	protected boolean stopped;
	protected boolean paused;

	/**
	 * All four queries default to true, so a listener that overrides none of them leaves every
	 * call to the proxy.
	 */
	public boolean isReady() {
		return true;
	}

	public boolean isActive() {
		return true;
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return true;
	}

	public boolean handleBackPressed() {
		return true;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	/** Marks that another activity is about to cover the screen. */
	public final void stopLoading() {
		// Nothing in this class clears stopped again.
		stopped = true;
	}
}
