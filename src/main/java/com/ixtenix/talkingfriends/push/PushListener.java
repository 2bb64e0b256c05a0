package com.ixtenix.talkingfriends.push;

/**
 * Told when the push registration has reached the server, and when it has been removed there.
 */
public interface PushListener {
	void onRegistered();

	/**
	 * Called after the server has dropped the registration; the counterpart of onRegistered.
	 */
	void onUnregistered();
}
