package com.ixtenix.talkingfriends.gui;

/**
 * Callback with a single yes-or-no check, onKeyPreIme.
 */
public interface KeyPreImeListener {
	public boolean onKeyPreIme();
}
