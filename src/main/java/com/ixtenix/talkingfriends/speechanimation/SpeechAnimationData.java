/*
 * Supplies the sound and animation ids, padding samples, loop offsets and frame range of a speech
 * animation.
 */
package com.ixtenix.talkingfriends.speechanimation;

public interface SpeechAnimationData {

	String getSoundId();

	String getAnimationId();

	int getPaddingSamples();

	int getStartOffset();

	int getEndOffset();

	int getFirstFrame();

	int getLastFrame();
}
