/*
 * Buffers microphone audio for AudioPipeline. The constructor starts a RecordingThread and then
 * blocks until the engine's shared AudioRecord exists and recording starts. That thread queues
 * chunks only while pendingRequests is positive. requestChunks and cancelRequest move the count
 * under the fair lock, and a request wakes the thread if it is waiting on recordingStarted.
 * AudioPipeline takes chunks from the queue, and terminate unblocks it with an empty chunk.
 */
package com.ixtenix.engine.audio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioRecord;

import com.ixtenix.engine.MediaEngine;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/*
 *  Collects recorded audio chunks from the recording thread for the pipeline
 * 
 */
public class AudioCapture {

    /**
     * Set by terminate; AudioPipeline.run checks it after each take to leave its loop.
     */
    public boolean stopRequested;

    private static final String className = AudioCapture.class.getName();
    /**
     * Samples per chunk, a tenth of the sample rate: 4410 at 44100 Hz.
     */
    final int bufferSize = TalkingFriendsApplication.sampleRateHz / 10;

    LinkedBlockingQueue<AudioChunk> chunks;
    Condition recordingStarted;
    private Condition flowReady;
    private RecordingThread consumer;
    public Lock lock = new ReentrantLock(true);
    private AudioPipeline pipeline;

    /**
     * Integer.MIN_VALUE marks that no request has been made yet; RecordingThread drops what it
     * reads while the value is zero or less.
     */
    int pendingRequests = Integer.MIN_VALUE;
    public AudioCapture(AudioPipeline pipeline) {
        this.recordingStarted = lock.newCondition();
        this.flowReady = lock.newCondition();
        this.pipeline = pipeline;
        chunks = new LinkedBlockingQueue<AudioChunk>();
        consumer = new RecordingThread(this);
        consumer.start();
        startRecordingWhenReady();

    }

    static void startRecordingWhenReady() {
        MediaEngine engine = MediaEngine.getInstance();
        engine.audioLock.lock();
        try {
            // Loops because await can return through an interrupt, which is swallowed here, or
            // before audioRecord has been assigned.
            while (engine.audioRecord == null) {
                try {
                    engine.audioReady.await();
                } catch (InterruptedException e) {
                }
            }
        } finally {
            engine.audioLock.unlock();
        }

        // start recording
        try {
            MediaEngine.getInstance().audioRecord.startRecording();
        } catch (IllegalStateException e) {
            showRebootDialog();
        }
    }

    public static void stopRecording() {
        if (MediaEngine.getInstance().audioRecord != null && MediaEngine.getInstance().audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            MediaEngine.getInstance().audioRecord.stop();
        }
    }

    final void cancelRequest() {
        lock.lock();
        try {
            if (pendingRequests == Integer.MIN_VALUE) {
                return;
            }
            // Compares the value before the decrement, so a count already below zero is lowered
            // again without a signal; from 1 it drops to 0 and signals flowReady.
            if (pendingRequests-- < 0) {
                return;
            }
            flowReady.signal();
        } finally {
            lock.unlock();
        }
    }

    final void requestChunks() {
        lock.lock();
        try {
            // The first request replaces the sentinel with 0, so the increment below yields 1.
            if (pendingRequests == Integer.MIN_VALUE) {
                pendingRequests = 0;
            }
            // Only the call that brings the count to 1 or less goes on; nested requests just
            // count.
            if (++pendingRequests > 1) {
                return;
            }
            // With no waiters on the pipeline, the DSP state is reset and the recorder's backlog
            // and queued chunks are dropped, so the listener gets only audio read after this
            // request.
            if (pipeline.waitCount == 0) {
                pipeline.stopDsp();
                consumer.drainPending();
            }
            recordingStarted.signal();
        } finally {
            lock.unlock();
        }
    }

    final int availableChunks() {
        return chunks.size();
    }

    final short[] pollChunk() {
        AudioChunk chunk = chunks.poll();
        if (chunk == null) {
            return null;
        }
        return chunk.samples;
    }

    final void clearChunks() {
        chunks.clear();
    }

    final short[] takeChunk() {
        try {
            return chunks.take().samples;
        } catch (InterruptedException e) {
            // ignore
        }
        return null;
    }

    public final void terminate() {
        consumer.stopped = true;
        stopRequested = true;
        try {
            // An empty chunk unblocks a takeChunk that is waiting on an empty queue.
            chunks.put(new AudioChunk(new short[0], 0));
        } catch (InterruptedException e) {
            // ignore
        }
        
    }

    /**
     * Shows a non-cancelable dialog on the UI thread and starts a thread that waits up to five
     * seconds for its button. The process then exits with status 1 whether the button was pressed
     * or the wait timed out; an interrupted wait skips the exit.
     */
    public static void showRebootDialog() {
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        final AlertDialog.Builder builder = new AlertDialog.Builder(TalkingFriendsApplication.getMainProxy());
        builder.setTitle(TalkingFriendsApplication.getMainProxy().getResources().getString(R.string.audio_reboot_title));
        builder.setMessage(TalkingFriendsApplication.getMainProxy().getResources().getString(R.string.audio_reboot));
        builder.setCancelable(false);
        builder.setPositiveButton(TalkingFriendsApplication.getMainProxy().getResources().getString(R.string.audio_reboot_button), new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                lock.lock();
                try {
                    condition.signal();
                } finally {
                    lock.unlock();
                }
            }
        });
        lock.lock();
        try {

            TalkingFriendsApplication.getMainProxy().runOnUiThread(new Runnable() {
                public final void run() {
                    builder.create().show();
                }

            });

            new Thread() {
                public final void run() {
                    lock.lock();
                    try {
                        condition.await(5, TimeUnit.SECONDS);
                        System.exit(1);
                    } catch (InterruptedException e) {

                    } finally {
                        lock.unlock();
                    }
                }
            }.start();
        } finally {
            lock.unlock();
        }

    }

}
