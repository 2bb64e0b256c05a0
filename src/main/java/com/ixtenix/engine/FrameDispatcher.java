/*
 * Moves FrameTasks from the encoder's pendingTasks queue onto the encoder's executor on its own
 * thread, after first submitting an FfmpegEncodeThread there. Each ordinary task becomes a
 * DelayedEncodeThread with a sequential number. The terminal sentinel ends the run only once the
 * owner's playback is active. Until then it is put back on both queues, and the loop sleeps 100 ms
 * between checks.
 */
package com.ixtenix.engine;

import com.ixtenix.talkingfriends.MainProxy;

import java.util.concurrent.RejectedExecutionException;

final class FrameDispatcher extends Thread {

    final VideoEncoder encoder;
    boolean stopped;

    int forcedShutdowns;
    /**
     * Counts sentinels seen while playback is active: the first reports the finished recording,
     * the second shuts ffmpeg down.
     */
    int endMarkerCount;
    int gracefulShutdowns;

    FrameDispatcher(VideoEncoder videoEncoder) {
        super();
        this.encoder = videoEncoder;
    }

    @Override
    public final void run() {
        try {
            encoder.executor.execute(new FfmpegEncodeThread(this));
        } catch (RejectedExecutionException e) {
            return;
        }

        while(!this.stopped) {
            FrameTask gottenFrameTask;
            try {
                gottenFrameTask = this.encoder.pendingTasks.take();
            }
            catch(InterruptedException e) {
                // shutdown sets stopped, so the continue falls straight out of the loop instead of
                // waiting on the queue again.
                shutdown(false);
                continue;
            }

            if(!gottenFrameTask.terminal) {
                // The preview encodes the sound only: its frames would be left over for the next
                // conversion.
                if(this.encoder.isPreview) {
                    continue;
                }
                // Numbers handed out start at 0 because initialize resets taskCount before
                // starting this thread.
                int taskNumber = this.encoder.taskCount;
                this.encoder.taskCount = taskNumber + 1;
                try {
                    this.encoder.executor.execute(new DelayedEncodeThread(this, gottenFrameTask, taskNumber));
                }
                catch(RejectedExecutionException e) {
                    // A rejected submission leaves the loop without calling shutdown.
                    break;
                }

                continue;
            }

            if(this.encoder.owner.isPlaybackActive) {
                int previousMarkers = endMarkerCount;
                endMarkerCount = previousMarkers + 1;
                if(previousMarkers == 0) {
                    MainProxy.onRecordingFinished(this.encoder.owner);
                    continue;
                }

                shutdown(false);
                break;
            }

            // Requeue the end marker until recording is finished
            try {
                // Requeuing on pendingTasks lets the next take see the marker again; readyTasks
                // gets it too so its record stays complete.
                this.encoder.pendingTasks.put(this.encoder.sentinel);
                this.encoder.readyTasks.put(this.encoder.sentinel);
            }
            catch(InterruptedException e) {
                shutdown(false);
                continue;
            }

            try {
                Thread.sleep(100);
                continue;
            }
            catch(InterruptedException e) {
                continue;
            }
        }
    }

    /**
     * stopped is set before the shutdown thread starts, so the loop ends after its current pass;
     * force is true only when VideoEncoder.stop calls this.
     */
    final void shutdown(boolean force) {
        this.stopped = true;
        new FfmpegShutdownThread(this, force).start();
    }
}
