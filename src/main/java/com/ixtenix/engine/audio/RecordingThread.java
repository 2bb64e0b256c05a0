/*
 * Waits under the owner's lock until the engine's AudioRecord exists. It then loops, reading
 * chunk-sized buffers under the engine's audio lock and queuing them on the owner only while the
 * owner's pendingRequests is positive. A pending drain is read and discarded before normal reads.
 * Repeated empty reads restart the recorder, and any error code ends the thread.
 */
package com.ixtenix.engine.audio;

import android.media.AudioRecord;

import com.ixtenix.engine.MediaEngine;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.concurrent.locks.Lock;

final class RecordingThread extends Thread {

    final AudioCapture owner;
    /**
     * Samples to read and discard before the next queued chunk; starts at the full minimum buffer
     * size.
     */
    private int pendingDrain = TalkingFriendsApplication.minBufferSize;

    public RecordingThread(AudioCapture owner) {
        super("ARConsumer");
        this.owner = owner;
    }

    final synchronized void drainPending() {
        // A drain already pending is kept; otherwise an eighth of the minimum buffer size is set.
        if (pendingDrain == 0) {
            pendingDrain = TalkingFriendsApplication.minBufferSize / 8;
        }
        owner.clearChunks();
    }

    @Override
    public final void run() {
        Lock engineLock = MediaEngine.getInstance().audioLock;

        owner.lock.lock();
        AudioRecord record;
        try {
            while ((record = MediaEngine.getInstance().audioRecord) == null) {
                try {
                    owner.recordingStarted.await();
                } catch (InterruptedException e) {
                }
            }
        } finally {
            owner.lock.unlock();
        }

        while (!stopped) {

            // A new array on each pass, since the queued chunk keeps a reference to it.
            short[] audioBuffer = new short[owner.bufferSize];
            int readCount = 0;

            engineLock.lock();
            try {
                synchronized (this) {
                    if (pendingDrain != 0) {
                        readCount = record.read(new short[pendingDrain], 0, pendingDrain);
                        pendingDrain = 0;
                        // Skips the rest of the pass; the finally still releases the engine lock.
                        continue;
                    }
                }
                readCount = record.read(audioBuffer, 0, audioBuffer.length);
            } finally {
                engineLock.unlock();
            }
            switch (readCount) {
            case AudioRecord.ERROR_INVALID_OPERATION:
                return;
            case AudioRecord.ERROR_BAD_VALUE:
                return;
            case 0:
                silentReads++;
                // Every fifth empty read stops the recorder and restarts it through
                // startRecordingWhenReady; each empty read also sleeps 100 ms.
                if (silentReads % 5 == 0) {

                    try {
                        record.stop();
                    } catch (IllegalStateException e) {
                        return;
                    }
                    AudioCapture.startRecordingWhenReady();
                }
                try {
                    sleep(100);
                } catch (InterruptedException e) {
                }
                break;
            default:
                if (readCount < 0) {
                    return;
                }
                // Zero, negative values and the never-requested sentinel all drop the read.
                if (owner.pendingRequests <= 0) {
                    break;
                }
                try {
                    owner.chunks.put(new AudioChunk(audioBuffer, System.currentTimeMillis()));
                } catch (InterruptedException e) {
                }
            }
        }
    }

    private int silentReads;
    boolean stopped;
}
