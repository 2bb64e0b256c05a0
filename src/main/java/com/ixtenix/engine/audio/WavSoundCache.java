/*
 * Holds a string-keyed map of WavSound objects; getSounds returns the live map itself.
 */
package com.ixtenix.engine.audio;

import java.util.HashMap;
import java.util.Map;

public final class WavSoundCache {


	private Map<String, WavSound> sounds = new HashMap<String, WavSound>();

	public final Map<String, WavSound> getSounds() {
		return sounds;
	}
}
