package com.ixtenix.engine.animation;

import com.ixtenix.engine.MediaEngine;
import com.ixtenix.engine.audio.SoundBuffer;

/**
 * An animation sequence played as the engine's task: play() queues it, onPlay runs once it has
 * begun, and onSoundFinished reports each pass over its last frame.
 */
public abstract class AnimationElement extends AnimationSequence {

	private SoundBuffer startSound;

	public AnimationElement() {
		super((byte) 0);
	}

	/**
	 * Queues this element on the engine; it begins once the engine runs it.
	 */
	public final void play() {
		// onReset runs before the element is queued, so any reset is done before the engine can
		// run it.
		onReset();
		MediaEngine.getInstance().enqueueTask(this);
	}

	/**
	 * Queues this element with a sound that starts when it begins.
	 */
	public final void play(SoundBuffer sound) {
		startSound = sound;
		play();
	}

	/**
	 * Called once the element runs as the engine's task.
	 */
	public void onPlay() {
	}

	/**
	 * The engine calls this when it keeps a higher task running instead of this element; the
	 * element's work still happens, on the running animation.
	 */
	@Override
	public void onStart() {
		super.onStart();
		onPlay();
	}

	/**
	 * Called before the element is queued.
	 */
	protected void onReset() {
	}

	@Override
	public void onBegin() {
		super.onBegin();
		if (startSound != null) {
			// The start sound begins as the element begins, before onPlay runs.
			playSound(startSound);
		}
		onPlay();
	}

	/**
	 * Adds the loaded frames from the given position to the last.
	 */
	public final void setStartPosition(int position) {
		// The range ends at the last loaded path. With no paths loaded, the end index is -1.
		addFrameRange(position, getPaths().size() - 1);
	}

	public final boolean post(Runnable task) {
		return postOnMainThread(task);
	}

	/**
	 * Called each time the last frame has been shown.
	 */
	public void onSoundFinished(int trackEnd) {
	}

	@Override
	public void onFrameComplete(int frameIndex) {
		super.onFrameComplete(frameIndex);
		// The size check stops an empty frame list from matching frameIndex -1.
		if (frames.size() > 0 && frameIndex == frames.size() - 1) {
			onSoundFinished(frameIndex);
		}
	}
}
