/*
 * Declares one accessor that returns a SpeechAnimationControl.
 */
package com.ixtenix.talkingfriends.speechanimation;

public interface SpeechRendererProvider {

	public SpeechAnimationControl getControl();
}
