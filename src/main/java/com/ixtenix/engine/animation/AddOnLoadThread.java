package com.ixtenix.engine.animation;

/**
 * Releases a cancelled add-on animation off the animation thread.
 */
final class AddOnLoadThread extends Thread {
	final AddOnAnimation owner;

	AddOnLoadThread(AddOnAnimation owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.unregister();
	}
}
