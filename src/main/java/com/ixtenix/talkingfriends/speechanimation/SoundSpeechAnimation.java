/*
 * Builds a 40-frame-per-second sequence from the engine player's samples and levels. prepare wraps
 * the samples in a PCM buffer and adds one level frame per tenth of a second of samples plus
 * padding, with the buffer attached to the first frame. onBegin runs prepare. Both onBegin and
 * onStart set begun and notify, which releases waitWhilePaused.
 */
package com.ixtenix.talkingfriends.speechanimation;

import com.ixtenix.engine.MediaEngine;
import com.ixtenix.engine.animation.AnimationSequence;
import com.ixtenix.engine.audio.PcmSoundBuffer;
import com.ixtenix.engine.audio.SoundBuffer;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import org.springframework.util.Assert;

public final class SoundSpeechAnimation extends AnimationSequence implements AudioSpeechRenderer {

	private PcmSoundBuffer audioBuffer;
	private final SpeechAnimationData data;
	private boolean begun;

	public SoundSpeechAnimation(SpeechAnimationData speechAnimation) {
		super((byte) 0);
		Assert.notNull(speechAnimation, "speechAnimation must not be null");
		this.data = speechAnimation;
		setFrameRate(40);
	}

	@Override
	public final void onBegin() {
		super.onBegin();
		prepare();
		synchronized (this) {
			begun = true;
			notify();
		}
	}

	@Override
	public final void prepare() {
		MediaEngine engine = MediaEngine.getInstance();
		int[] levelMap = engine.player.getLevels();
		short[] talkingAudioData = engine.player.readSamples();
		// The levels and samples are read first, and only then is the DSP stopped.
		engine.player.stopDsp();
		audioBuffer = new PcmSoundBuffer(talkingAudioData, talkingAudioData.length);
		// Example: if sampleRateHz were 16000, each frame would cover 1600 samples, so 32000
		// samples plus 800 padding give 32800 / 1600 = 20 frames. Integer division drops any
		// remainder.
		int sampleCount = talkingAudioData.length + data.getPaddingSamples();
		loadAnimation(data.getSoundId());
		// one frame for every tenth of a second of samples
		for (int i = 0; i < sampleCount / (TalkingFriendsApplication.sampleRateHz / 10); i++) {
			addFrame(engine.player.getLevel(i, levelMap));
		}
		// Fewer samples than one frame's worth leave no frames, and then no buffer is attached.
		if (frames.size() > 0) {
			firstFrame().setPlayback(audioBuffer);
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		synchronized (this) {
			begun = true;
			notify();
		}
	}

	@Override
	public final void unregister() {
		super.unregister();
		MediaEngine.getInstance();
	}

	/**
	 * Holds the monitor while waiting, so onBegin or onStart can wake it; an interrupt ends the
	 * wait and is kept on the thread.
	 */
	@Override
	public final synchronized void waitWhilePaused() {
		super.waitWhilePaused();
		// begun is only ever set to true, so after the first begin or start every later wait
		// returns at once. An inactive sequence does not wait at all.
		if (active) {
			try {
				while (!begun) {
					wait();
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	@Override
	public final SoundBuffer getAudioData() {
		// Null until prepare has run; after that, the buffer from the latest prepare.
		return audioBuffer;
	}
}
