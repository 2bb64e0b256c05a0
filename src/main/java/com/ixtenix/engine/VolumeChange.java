package com.ixtenix.engine;

import com.ixtenix.engine.audio.SoundBuffer;

/**
 * Pairs a volume with the sound buffer it applies to.
 */
public final class VolumeChange {
	/**
	 * Only this package can construct one, but both fields stay writable from anywhere.
	 */
	public float volume;
	public SoundBuffer source;

	VolumeChange(float volume, SoundBuffer source) {
		this.volume = volume;
		this.source = source;
	}
}
