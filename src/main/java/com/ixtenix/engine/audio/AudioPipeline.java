/*
 * Runs as its own thread. run creates the AudioCapture, then repeatedly takes a chunk and hands it
 * to the listener unless the pipeline is blocked or waitCount is positive. acquire/release and
 * hold/unhold keep activeCount and suspendDepth, and the moves between zero and one active users
 * cancel or request chunks from the capture. Once stopped, run delivers the chunks still queued,
 * counting them down on chunkCounter, then marks recording finished on the engine scheduler and
 * stops the recorder.
 */
package com.ixtenix.engine.audio;

import com.ixtenix.engine.MediaEngine;
import com.ixtenix.engine.pitch.SoundProcessor;
import com.ixtenix.state.StateMachine;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AudioPipeline extends Thread {

    private static final String className = AudioPipeline.class.getName();
    public boolean running = true;

    /**
     * Static, so values set through the setters carry over to pipelines constructed later; -1
     * means none was set.
     */
    public static int minQuietBlocksOverride = -1;
    public static double silenceFractionOverride = -1;

    public AudioCapture processor;
    // While positive, the pipeline waits on condition before passing samples on
    public int waitCount;
    public Lock lock = new ReentrantLock();
    public Condition condition = lock.newCondition();
    private int suspendDepth;
    /**
     * Starts at 1, so the pipeline stays blocked until a first release brings it to 0.
     */
    private int activeCount = 1;
    private boolean stopped = false;
    private PlaybackCounter chunkCounter;
    public AudioListener listener;
    public SoundProcessor dsp;

    private Object monitor = new Object();

    public AudioPipeline(AudioListener audioListener) {
        super(AudioPipeline.class.getSimpleName());
        chunkCounter = new PlaybackCounter();
        listener = audioListener;
        
        if (listener == null) { // default calculator listener
            listener = new DefaultAudioListener(this);
        }

        dsp = new SoundProcessor(TalkingFriendsApplication.getEngineConfig(), TalkingFriendsApplication.sampleRateHz * 15,
                TalkingFriendsApplication.sampleRateHz * 2 / 10, TalkingFriendsApplication.sampleRateHz);

        if (minQuietBlocksOverride != -1) {
            dsp.setMinQuietBlocks(minQuietBlocksOverride);    
        }
        if (silenceFractionOverride != -1) {
            dsp.setSilenceFraction(silenceFractionOverride);
        }
        
    }

    public final short[] readSamples() {
        short[] buffer = new short[dsp.getOutputLength()];
        int readCount = dsp.readOutput(buffer, 0, buffer.length);
        short[] result;
        // The DSP may return fewer samples than its output length; the array is then shrunk to the
        // count read.
        if (readCount < buffer.length) {
            result = new short[readCount];
            System.arraycopy(buffer, 0, result, 0, result.length);
        } else {
            result = buffer;
        }
        return result;
    }


    public final void startDsp() {
        dsp.flush();
    }

    public final void stopDsp() {
        dsp.reset();
    }

    /**
     * Called when a replay starts: the utterance being listened to is dropped, so the replayed
     * sound is not answered.
     */
    public final void begin() {
        listener.stop();
        stopDsp();
    }

    @Override
    public void run() {

        synchronized (this) {
            if (stopped) {
                return;
            }
            processor = new AudioCapture(this);
            activeCount = 1;
        }

        synchronized (this) { // notify waiters that capture is initialized
            notify();
        }

        while (!stopped) {
            short[] samples;
            samples = processor.takeChunk();
            // The empty chunk put by terminate arrives here with stopRequested set, so it is never
            // passed on.
            if (processor.stopRequested || stopped) {
                break;
            } else if (isBlocked()) {
                continue;
            }
            lock.lock();
            try {
                // After the wait, the taken chunk is dropped and a new one is taken; an
                // interrupted wait instead passes it on.
                if (waitCount > 0) {
                    condition.await();
                    continue;
                }
            } catch (InterruptedException e) {
                // pass the samples on
            } finally {
                lock.unlock();
            }

            // Rechecked because another thread may have acquired or stopped the pipeline since the
            // first check.
            if (!stopped && !isBlocked()) {
                listener.onSamples(samples);
            }

        }

        // Chunks still queued at stop are delivered without the blocked checks, and chunkCounter
        // tracks how many remain.
        chunkCounter.setCount(processor.availableChunks());
        short[] chunk;
        while ((chunk = processor.pollChunk()) != null) {
            listener.onSamples(chunk);
            synchronized (this) {
                // Under this monitor because setListener may swap the counter from another thread.
                chunkCounter.decrement();
            }
        }

        synchronized (this) {
            MediaEngine.getInstance().scheduler.recordingFinished = true;
        }
        chunkCounter.setCount(0);
        synchronized (monitor) {
            monitor.notify();
        }

        AudioCapture.stopRecording();
    }

    public final synchronized void setListener(PlaybackCounter counter) {
        this.chunkCounter = counter == null ? new PlaybackCounter() : counter;
        // The new counter starts at 0 once recording has finished, otherwise at the number of
        // chunks still queued.
        chunkCounter.setCount(MediaEngine.getInstance().scheduler.recordingFinished ? 0 : processor.availableChunks());
    }

    public final int getLevel(int message, int[] levelMap) {
        int lag;
        if (levelMap == null) {
            lag = dsp.getLag(message);
            return listener.getGain(lag);
        }
        // A message past the table's end uses its last entry: with four entries, message 9 reads
        // index 3.
        lag = levelMap[message >= levelMap.length ? levelMap.length - 1 : message];
        return listener.getGain(lag);
    }

    public final synchronized void release() {
        activeCount -= 1;
        // Chunks are requested again only when the last user leaves and no hold is in effect.
        if (suspendDepth <= 0 && activeCount == 0) {
            processor.requestChunks();
            this.notify();
        }
    }

    public final synchronized void acquire() {
        activeCount += 1;
        // The first user cancels the chunk request and stops the listener's current session.
        if (suspendDepth <= 0 && activeCount == 1) {
            processor.cancelRequest();
            listener.stop();
        }
    }

    /**
     * acquire runs before the depth is raised, so a first hold still cancels the request; unhold
     * lowers the depth first so its release can request again. From idle, hold then unhold moves
     * activeCount from 0 to 1 and back.
     */
    public final synchronized void hold() {
        acquire();
        suspendDepth++;
    }

    public final synchronized void unhold() {
        suspendDepth--;
        release();

    }

    public final synchronized void halt() {
        markStopped();
        this.notify();
    }

    public final synchronized void wake() {
        this.notify();
    }

    public final synchronized boolean markStopped() {
        if(processor!=null)processor.terminate();
        boolean result = stopped;
        stopped = true;
        return result;
    }

    public final boolean isAvailable() {
        return dsp.isActive();
    }

    public final boolean isReady() {
        return dsp.isFinished();
    }

    public final int[] getLevels() {
        return dsp.getLags();
    }

    private synchronized boolean isBlocked() {
        if (StateMachine.getInstance().getCurrentState() == null) {
            return true;
        }
        return activeCount > 0;
    }

    public final void setMinQuietBlocks(int x) {
        minQuietBlocksOverride = x;
        dsp.setMinQuietBlocks(x);
    }

    public final void setSilenceFraction(double x) {
        silenceFractionOverride = x;
        dsp.setSilenceFraction(x);
    }

}
