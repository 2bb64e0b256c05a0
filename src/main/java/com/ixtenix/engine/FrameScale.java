package com.ixtenix.engine;

import com.ixtenix.engine.audio.SoundBuffer;

/**
 * Pairs a scale factor with the sound buffer it applies to.
 */
public final class FrameScale {
	public float scale;
	public SoundBuffer source;

	FrameScale(float scale, SoundBuffer source) {
		this.scale = scale;
		this.source = source;
	}
}
