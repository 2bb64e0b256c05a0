/*
 * Applies a frame's effect against the main application proxy on its own thread, so the animation
 * loop keeps its timing.
 */
package com.ixtenix.engine.animation;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;

final class FrameEffectThread extends Thread {
	final AnimationSequence owner;
	final Frame frame;

	FrameEffectThread(AnimationSequence owner, Frame frame) {
		this.owner = owner;
		this.frame = frame;
	}

	@Override
	public final void run() {
		frame.effect.apply(TalkingFriendsApplication.getMainProxy());
	}
}
