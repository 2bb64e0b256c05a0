/*
 * Declares one accessor that returns an AudioSpeechRenderer.
 */
package com.ixtenix.talkingfriends.speechanimation;

public interface AudioRendererProvider {

	public AudioSpeechRenderer getAudioControl();
}
