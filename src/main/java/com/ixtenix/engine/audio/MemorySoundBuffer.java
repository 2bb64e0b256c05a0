/*
 * A SoundBuffer over a caller's sample array at a fixed 44100 Hz, whose trim methods leave it
 * unchanged. It logs start and stop with an id and beeps on stop once a completion marker is set.
 */
package com.ixtenix.engine.audio;

import com.ixtenix.audio.BeepManager;
import com.ixtenix.diagnostics.DebugLog;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Pulse code modulation buffer
 * 
 * 
 */
public class MemorySoundBuffer extends SoundBuffer {

    private static final String className = MemorySoundBuffer.class.getName();

    /**
     * Internal ID of this buffer
     */
    public int markerId;

    public static final Lock sharedLock = new ReentrantLock();
    private int completionMarker = Integer.MIN_VALUE;

    @Override
    protected final void initSampleRate() {
        // Called from the SoundBuffer constructor, so the rate is set before this class's
        // constructor body runs.
        sampleRate = 44100;
    }

    public MemorySoundBuffer(short[] samples) {
        this.sampleCount = samples.length;
        this.samples = samples;
    }

    @Override
    public final SoundBuffer skipDefault() {
        return this;
    }

    /**
     * Nop
     */
    @Override
    public final SoundBuffer trimStart(int skipDeciseconds) {
        return this;
    }

    public final synchronized boolean isPlaying() {
        return playCount > 0;
    }

    public final void startWithId(int id) {
        markerId = id;
        DebugLog.log("Started: #" + id);
        super.play();
    }

    @Override
    public final void stop() {
        DebugLog.log("Stopped: #" + markerId);
        super.stop();
        // The beep follows every stop call once a marker is set, including calls that find nothing
        // playing.
        if (completionMarker != Integer.MIN_VALUE) {
            BeepManager.getInstance().playBeep(BeepManager.defaultBeep);
        }
    }

    public final void setCompletionMarker(int completionMarker) {
        this.completionMarker = completionMarker;
    }
}
