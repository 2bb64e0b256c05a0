/*
 * A 40-frame-per-second, non-looping sequence built from a SpeechAnimationData's animation id and
 * frame range, with loopStart and loopEnd taken from its offsets. Recording is paused on begin and
 * resumed on unregister or on cancel. Unregister also signals the condition under the lock, waking
 * one thread that waits on it, if any. prepare only sets cancelled under the same lock.
 */
package com.ixtenix.talkingfriends.speechanimation;

import com.ixtenix.engine.MediaEngine;
import com.ixtenix.engine.animation.AnimationSequence;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.springframework.util.Assert;

public final class PausableSpeechAnimation extends AnimationSequence implements SpeechAnimationControl {

	private final SpeechAnimationData data;
	private Lock lock = new ReentrantLock();
	private Condition condition = lock.newCondition();

	public PausableSpeechAnimation(SpeechAnimationData speechAnimation) {
		super((byte) 0);
		// A null argument throws IllegalArgumentException here, at construction, not later on
		// begin.
		Assert.notNull(speechAnimation, "speechAnimation must not be null");
		this.data = speechAnimation;
		setFrameRate(40);
		paused = false;
		loop = false;
	}

	@Override
	public final void onBegin() {
		super.onBegin();
		MediaEngine engine = MediaEngine.getInstance();
		engine.scheduler.pauseRecording();
		loadAnimation(data.getAnimationId());
		addFrameRange(data.getFirstFrame(), data.getLastFrame());
		loopStart = data.getStartOffset();
		loopEnd = data.getEndOffset();
	}

	@Override
	public final void unregister() {
		super.unregister();
		MediaEngine engine = MediaEngine.getInstance();
		engine.scheduler.resumeRecording();
		lock.lock();
		try {
			condition.signal();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public final void cancel() {
		super.cancel();
		MediaEngine.getInstance().scheduler.resumeRecording();
	}

	@Override
	public final void prepare() {
		lock.lock();
		try {
			cancelled = true;
		} finally {
			lock.unlock();
		}
	}
}
