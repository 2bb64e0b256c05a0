package com.ixtenix.talkingfriends.speechanimation;

/**
 * Changes the state machine with -3 only if it is still in this animation's state, so a later
 * state is left alone.
 */
final class StopPlaybackTask implements Runnable {
	final FileSpeechAnimation owner;

	StopPlaybackTask(FileSpeechAnimation fileSpeechAnimation) {
		owner = fileSpeechAnimation;
	}

	@Override
	public final void run() {
		if (owner.stateMachine.getCurrentState() == owner.state) {
			owner.stateMachine.changeState(-3);
		}
	}
}
