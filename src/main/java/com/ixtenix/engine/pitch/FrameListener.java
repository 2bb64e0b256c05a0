/*
 * Empty marker interface; SoundProcessor only checks a field of this type for null.
 */
package com.ixtenix.engine.pitch;

public interface FrameListener {
}
