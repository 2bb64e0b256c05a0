/*
 * Declares the audio renderer contract: wait while paused, prepare, and expose the sound data.
 */
package com.ixtenix.talkingfriends.speechanimation;

import com.ixtenix.engine.audio.SoundBuffer;

public interface AudioSpeechRenderer {

	public void waitWhilePaused();

	public void prepare();

	public SoundBuffer getAudioData();
}
