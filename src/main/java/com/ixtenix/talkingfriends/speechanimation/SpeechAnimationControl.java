/*
 * Declares the speech control contract: wait while paused, prepare and cancel.
 */
package com.ixtenix.talkingfriends.speechanimation;

public interface SpeechAnimationControl {

	public void waitWhilePaused();

	public void prepare();

	public void cancel();
}
