/*
 * Copies the given samples and zeroes everything past audibleCount: 10 samples with audibleCount 6
 * keep indexes 0 to 5; audibleCount 0 uses the caller's array itself.
 */
package com.ixtenix.engine.audio;

import java.util.Arrays;

public class PcmSoundBuffer extends SoundBuffer {

    public PcmSoundBuffer() {
    }

    public PcmSoundBuffer(short[] data, int audibleCount) {
        sampleCount = audibleCount;
        if (data != null) {
            if (audibleCount == 0) {
                samples = data;
            } else {
                samples = data.clone();
            }
            if (audibleCount < samples.length) {
                Arrays.fill(samples, audibleCount, samples.length, (short)0);
            }
        }
    }

}
