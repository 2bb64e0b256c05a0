package com.ixtenix.engine.audio;

/**
 * Holder for samples and the time they were recorded.
 * 
 */
public final class AudioChunk {

    /**
     * Wall-clock milliseconds taken when the chunk was queued.
     */
    public long timestamp;
    public short[] samples;

    /**
     * Create new audio chunk.
     * 
     * @param samples
     *            Samples holder
     */
    public AudioChunk(short[] samples, long timestamp) {
        super();
        this.samples = samples;
        this.timestamp = timestamp;
    }
}
