package com.ixtenix.engine.animation;

import com.ixtenix.engine.audio.SoundBuffer;

/**
 * A generic animation frame.
 * 
 */
public final class Frame {
	public String path;
	public long seekOffset;
	public String soundName;
	SoundBuffer playback;
	public int effectId;
	private final AnimationSequence owner;
	private boolean cacheable;
	FrameEffect effect;
	public FrameBitmap cachedFrame;
	int sortOrder;

	public Frame(AnimationSequence owner) {
		this.owner = owner;
	}

	/**
	 * Load a resource path...
	 * 
	 * @param index
	 *            index of the resource
	 * @return {@link Frame} for chaining
	 */
	final Frame loadPath(int index) {
		// Takes the path at index from the owner; an index outside the path list throws.
		this.path = owner.getPaths().get(index);
		return this;
	}

	/**
	 * cacheable is never set in Frame itself, so this returns false unless other code in the
	 * package sets it.
	 */
	public final boolean isCached() {
		return cacheable;
	}

	public final Frame setPlayback(SoundBuffer soundBuffer) {
		playback = soundBuffer;
		return this;
	}

	@Override
	public final String toString() {
		return path;
	}
}
