package com.ixtenix.talkingfriends.gui;

/**
 * Callback with a single yes-or-no check, canProceed.
 */
public interface KeyPreImeListener {
	public boolean canProceed();
}
