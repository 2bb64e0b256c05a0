/*
 * Plays the animation loaded for a sound id at 10 frames per second, from a given start position,
 * and restarts it each time its sound finishes. When it ends it posts a StopPlaybackTask.
 */
package com.ixtenix.talkingfriends.speechanimation;

import com.ixtenix.engine.animation.AnimationElement;
import com.ixtenix.state.StateMachine;

public class FileSpeechAnimation extends AnimationElement {

	private int maxRepeats;
	private int repeatCount;

	final StateMachine stateMachine;
	final com.ixtenix.state.State state;

	private final String soundId;
	private final int startPosition;

	public FileSpeechAnimation(StateMachine stateMachine, com.ixtenix.state.State state, String soundId, int startPosition) {
		maxRepeats = 15;
		repeatCount = 0;
		this.stateMachine = stateMachine;
		this.state = state;
		this.soundId = soundId;
		this.startPosition = startPosition;
		paused = false;
		setFrameRate(10);
	}

	@Override
	public void onBegin() {
		super.onBegin();
		loadAnimation(soundId);
		setStartPosition(startPosition);
	}

	@Override
	public final void onSoundFinished(int trackEnd) {
		super.onSoundFinished(trackEnd);
		// Counts finished plays: after the 15th finish the count equals maxRepeats and no restart
		// follows, so the sound plays at most 15 times.
		repeatCount++;
		if (repeatCount < maxRepeats) {
			restart();
		}
	}

	@Override
	public final void onEnd() {
		super.onEnd();
		post(new StopPlaybackTask(this));
	}
}
