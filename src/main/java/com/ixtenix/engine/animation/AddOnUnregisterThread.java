package com.ixtenix.engine.animation;

/**
 * Releases a cancelled add-on animation off the animation thread.
 */
final class AddOnUnregisterThread extends Thread {
	final AddOnAnimation owner;

	AddOnUnregisterThread(AddOnAnimation owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Runs on its own thread, so unregister does not block the thread that cancelled.
		owner.unregister();
	}
}
