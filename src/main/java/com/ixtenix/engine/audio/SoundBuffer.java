/*
 * Holds 16-bit mono samples that play either through a static AudioTrack created by play or as 100
 * ms chunks pulled by nextChunk, with loop points, trimming, volume and fading. play holds the
 * engine's player pipeline for as long as its track lives and registers with the engine scheduler.
 * The track stops when it reaches its last written sample. stop and stopTrack undo the hold and
 * the registration, optionally after a delay. Track creation and release synchronize on the
 * MediaEngine instance, so replacing and releasing a track do not interleave.
 */
package com.ixtenix.engine.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;

import com.ixtenix.engine.MediaEngine;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.Arrays;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class SoundBuffer implements Cloneable {

    private static final String className = SoundBuffer.class.getName();
    public boolean active = true;

    /**
     * When positive, stop releases the track this many milliseconds later on a new thread.
     */
    long delayMillis = 0;

    /**
     * fadeOut restarts from baseVolume, and nextChunk scales samples by currentVolume whenever it
     * is below 1.
     */
    private float currentVolume = 1;
    private float baseVolume = 1;
    private boolean paused, looping;
    private float fadeStep;
    /**
     * Lets restartLoop notify the scheduler only on its first call.
     */
    private int startCount;

    public Lock lock = new ReentrantLock();
    public Condition condition = lock.newCondition();

    public AudioTrack track = null;
    protected int readPosition = 0;
    private AudioPipeline pipeline;
    /**
     * Raised by play and lowered by stop, or by play when it replaces a track that is still alive.
     */
    int playCount;

    /**
     * Position callbacks of every track created by play run on this single handler thread, so
     * completion actions and the stop they trigger run there.
     */
    private static HandlerThread soundThread;
    private static Handler soundHandler;
    protected int sampleRate;
    private float fadeSeconds = 2;

    public SoundBuffer() {
        // Called before any subclass constructor body runs, so an override cannot rely on subclass
        // fields.
        initSampleRate();
    }

    public final int getSampleRate() {
        return sampleRate;
    }

    /* Trims the default skip amount from the start */
    public SoundBuffer skipDefault() {
        return trimStart(skipAmount);
    }

    /**
     * Truncates start of active buffer
     * 
     * @param trimDeciseconds
     *            10th of seconds to truncate
     * @return This buffer, or null if nothing would remain
     */
    public SoundBuffer trimStart(int trimDeciseconds) {

        // Number of samples to skip
        int skipSamples = trimDeciseconds * sampleRate / 10;
        // At 44100 Hz, 5 deciseconds is 22050 samples: a 30000-sample buffer keeps its last 7950,
        // and one of 22050 or fewer returns null and is left as it was.
        if (skipSamples >= sampleCount) {
            return null;
        }

        // create new buffer
        sampleCount -= skipSamples;
        short[] newSamples = new short[sampleCount];

        System.arraycopy(samples, skipSamples, newSamples, 0, sampleCount);
        samples = newSamples;

        return this;
    }

    protected void initSampleRate() {
        sampleRate = TalkingFriendsApplication.sampleRateHz;
    }

    public final void setCompletionAction(Runnable task) {
        this.completionAction = task;
    }

    public void play() {
        if (samples == null || sampleCount <= 0) {
            return;
        }

        synchronized (this) {
            if (++playCount == 0) {
                return;
            }
        }
        // A track still playing from an earlier play is released with its hold, and that play
        // counts as stopped.
        synchronized (MediaEngine.getInstance()) {
            if (this.track != null) {
                this.track.release();
                this.track = null;
                synchronized (this) {
                    playCount--;
                }
                if (pipeline != null) {
                    pipeline.unhold();
                }
            }
        }
        // Holding the player pipeline keeps its run loop from passing captured chunks on while
        // this hold lasts; it ends in stopTrack or in a later play.
        pipeline = MediaEngine.getInstance().player;
        if (pipeline != null) {
            pipeline.hold();
        }

        // Clamped so the write below never reads past the array.
        if (sampleCount > samples.length) {
            sampleCount = samples.length;
        }
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT, sampleCount * 2 * 2, AudioTrack.MODE_STATIC);

        int written = track.write(samples, 0, sampleCount);
        // If buffer cannot be written, do not play anything
        if (written == AudioTrack.ERROR_INVALID_OPERATION || written == AudioTrack.ERROR_BAD_VALUE) {
            return;
        }

        // Integer.MAX_VALUE stands for the end of what was written.
        if (loopEnd == Integer.MAX_VALUE) {
            loopEnd = written;
        }

        if (loopEnd > 0) {
            // A loop count of -1 loops between the points until they are changed.
            track.setLoopPoints(loopStart, loopEnd, -1);
        }

        if (playbackStart > 0) {
            track.setPlaybackHeadPosition(playbackStart);
        }

        // The marker on the last written frame triggers the completion action and stop.
        track.setNotificationMarkerPosition(written - 1);
        track.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {

            @Override
            public final void onMarkerReached(AudioTrack track) {
                if (completionAction != null) {
                    completionAction.run();
                }
                stop();
            }

            @Override
            public final void onPeriodicNotification(AudioTrack track) {
                // do nothing
            }
        }, soundHandler);
        try {
            track.play();
        } catch (IllegalStateException e) {
            track.release();
            throw new IllegalStateException("Uninitialised AudioTrack, sRate = " + sampleRate + ", atBufferSize = " + (sampleCount * 2), e);
        }

        if (!skipRegistration && MediaEngine.getInstance() != null && MediaEngine.getInstance().scheduler != null) {
            MediaEngine.getInstance().scheduler.register(this);
        }
        this.track = track;
    }

    /**
     * Returns the next 100 ms of samples, or null when the end is reached
     */
    public short[] nextChunk() {

        short[] buffer;
        // A looping buffer with an end point keeps producing chunks past sampleCount.
        if (readPosition < sampleCount || (loopEnd > 0 && looping)) {
            buffer = new short[sampleRate / 10];
        } else {
            return null;
        }
        // The loop is followed only while no fade is running, so a fade plays through to the end
        // instead.
        if (loopEnd > 0 && readPosition + buffer.length > loopStart && fadeStep == 0 && looping) {
            if (readPosition > loopEnd) {
                readPosition = loopStart;
                if (readPosition + buffer.length > samples.length) {

                    System.arraycopy(samples, readPosition, buffer, 0, samples.length - readPosition);
                    Arrays.fill(buffer, samples.length - readPosition, buffer.length, (short) 0);
                } else {
                    System.arraycopy(samples, readPosition, buffer, 0, buffer.length);
                }
            } else if (readPosition + buffer.length > loopEnd) {
                System.arraycopy(samples, readPosition, buffer, 0, loopEnd - readPosition);

                // A chunk that crosses loopEnd is filled with the tail before loopEnd and then
                // samples from loopStart; the next chunk goes on after those.
                System.arraycopy(samples, loopStart, buffer, loopEnd - readPosition, buffer.length - (loopEnd - readPosition));
                // Worked case at 44100 Hz, with 4410-sample chunks: loopStart 1000, loopEnd 10000
                // and readPosition 8000 copy 2000 samples, then 2410 from 1000. The position
                // becomes -1000 here and 3410 after the add below, where the copy ended.
                readPosition += loopStart - loopEnd;

            } else {
                System.arraycopy(samples, readPosition, buffer, 0, buffer.length);

            }
        } else if (readPosition + buffer.length > samples.length) {

            // Past the end of the array, the rest of the chunk is zero-filled.
            System.arraycopy(samples, readPosition, buffer, 0, samples.length - readPosition);
            Arrays.fill(buffer, samples.length - readPosition, buffer.length, (short) 0);
        } else {
            System.arraycopy(samples, readPosition, buffer, 0, buffer.length);

        }
        // Each chunk lowers the volume by one fade step: 1 becomes 0.95 with fadeStep 0.05, and
        // the volume stops at 0.
        if (fadeStep != 0) {
            currentVolume -= fadeStep;
        }
        if (currentVolume < 1) {
            if (currentVolume < 0) {
                currentVolume = 0;
            }
            for (int i = 0; i < buffer.length; i++) {

                buffer[i] = (short) (buffer[i] * currentVolume);
            }
        }

        readPosition += buffer.length;
        return buffer;
    }

    /* Starting position */
    protected int playbackStart;
    /**
     * Loop bounds in samples; loopEnd 0 means no loop.
     */
    public int loopStart;
    public int loopEnd;
    public boolean skipRegistration;
    protected int skipAmount;

    public void onPlay() {
    }

    public void onStop() {
    }

    public final void rewind() {
        readPosition = playbackStart;
    }

    public final SoundBuffer setDelay(long ms) {
        delayMillis = ms;
        return this;
    }

    public void stop() {
        synchronized (this) {

            // Stops beyond the number of plays are ignored.
            if (playCount == 0) {
                return;
            }
            playCount--;
        }
        if (delayMillis <= 0) {
            stopTrack();
        } else {
            new Thread() {
                @Override
                public final void run() {
                    // An interrupted sleep ends early and the track is released at once.
                    if (delayMillis > 0) {
                        try {
                            Thread.sleep(delayMillis);
                        } catch (InterruptedException e) {
                            // ignore
                        }
                    }
                    stopTrack();
                }
            }.start();
        }
    }

    private void stopTrack() {
        synchronized (MediaEngine.getInstance()) {
            if (MediaEngine.getInstance().scheduler != null) {
                MediaEngine.getInstance().scheduler.unregister(this);
            }
            // Only an initialized track is released, and only then is the pipeline hold given
            // back.
            if (track != null && track.getState() == AudioTrack.STATE_INITIALIZED) {
                track.flush();
                track.stop();
                track.release();
                track = null;
                if (pipeline != null) {

                    pipeline.unhold();
                }
            }
        }

    }

    @Override
    public final boolean equals(Object other) {
        // Two buffers are equal only when they share the same sample array.
        return other instanceof SoundBuffer && ((SoundBuffer) other).samples == samples;
    }

    public final void enableLoop() {
        // Looping needs a loop end; without one the call does nothing.
        if (loopEnd != 0) {
            looping = true;
        }
    }

    public final void resetFade() {
        this.fadeStep = 0;

    }

    public final void fadeOut() {
        // Steps are per 0.1 s chunk: fadeSeconds 2 gives 0.05 and silence after 20 steps.
        fadeStep = 1f / (10f * fadeSeconds);
        currentVolume = baseVolume;
        restartLoop();
        MediaEngine.getInstance().scheduler.onFadeOut(this);
    }

    /**
     * The AudioTrack counterpart of nextChunk's fade: each call lowers the track volume by one
     * step.
     */
    public final void applyFade() {
        if (fadeStep != 0) {

            currentVolume -= fadeStep;

            if (currentVolume < 0) {
                currentVolume = 0;
            }
            if (track != null) {

                track.setStereoVolume(currentVolume, currentVolume);
            }
        }
    }

    public final void setVolume(float volume) {
        // Values above 1 are capped before storing, while values below 0 are stored as they are
        // and only the track gets 0; nextChunk then clamps currentVolume to 0.
        if (volume > 1) {
            volume = 1;
        }
        baseVolume = volume;
        currentVolume = volume;
        if (volume < 0) {
            volume = 0;
        }
        if (track != null) {
            track.setStereoVolume(volume, volume);
        }
        MediaEngine.getInstance().scheduler.onVolumeChanged(this);
    }

    public final float getVolume() {
        return currentVolume;
    }

    public final void restartLoop() {
        paused = false;
        if (track != null) {
            // A loop count of 0 ends looping, so the track plays on to its end.
            track.setLoopPoints(0, 1, 0);
        }
        if (startCount++ <= 0) {
            MediaEngine.getInstance().scheduler.onLoopRestart(this);
        }
    }

    public final void disableLoop() {
        looping = false;
    }

    public final void setSkip(int defaultSkip) {
        skipAmount = defaultSkip;
    }

    /* Samples and the number of them that are played */
    public short[] samples;
    public int sampleCount;
    // Run when playback reaches the end marker
    protected Runnable completionAction;

    static {
        // Created once when the class loads and shared by all buffers.
        soundThread = new HandlerThread("SoundHandlerThread");
        soundThread.start();
        soundHandler = new Handler(soundThread.getLooper());

    }
}
