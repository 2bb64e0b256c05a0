/*
 * Turns a recording into audio and video. encodeFrames walks frames up to a given number, mixing
 * sampleRate/10 samples of audio per frame into the PCM cache and queuing a FrameTask for the
 * frame five behind. FrameDispatcher, started by initialize, moves those tasks onto the executor.
 * drawFrame renders a task into a shared 320x480 RGB_565 bitmap and passes its pixels to JFFMPEG.
 * signalEnd queues the terminal sentinel, and stop shuts the dispatcher and ffmpeg down. The audio
 * mixing state (active effects, limit and frameIndex) is touched under this object's lock in the
 * synchronized methods.
 */
package com.ixtenix.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.ixtenix.engine.animation.FrameBitmap;
import com.ixtenix.engine.animation.FrameEffect;
import com.ixtenix.engine.audio.SoundBuffer;
import com.ixtenix.ffmpeg.JFFMPEG;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public final class VideoEncoder {
    /**
     * Passed to the file lookup when choosing a video or movie output file.
     */
    public boolean useExternal;
    final VideoRecorder owner;
    VideoCache cache;
    /**
     * In preview mode the output is the audio file, and the dispatcher drops every non-terminal
     * frame task.
     */
    public boolean isPreview;
    public boolean isCustom;
    private int sampleRate;
    /**
     * Next frame whose audio has not been mixed; only encodeFrames advances it.
     */
    int frameIndex;
    ExecutorService executor;
    int taskCount;
    Paint paint;
    FrameDispatcher worker;
    /**
     * Sounds currently being mixed; null until reset creates the list.
     */
    List<SoundBuffer> activeEffects;
    /**
     * Frames at or beyond this number are written as silence.
     */
    int limit;
    /**
     * Running overlay list carried from frame to frame and shared with each FrameTask built from
     * it.
     */
    List<FrameBitmap> frames;
    FrameBitmap currentFrame;
    FrameEffect pendingOverlay;
    /**
     * Consumed by FrameDispatcher; readyTasks receives every task too and is never drained here,
     * so it keeps a full record.
     */
    LinkedBlockingQueue<FrameTask> pendingTasks;
    LinkedBlockingQueue<FrameTask> readyTasks;
    FrameTask sentinel;

    VideoEncoder(VideoRecorder videoRecorder) {
        super();
        this.owner = videoRecorder;
        this.sampleRate = TalkingFriendsApplication.getSampleRate();
        this.paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        // Old recordings are deleted before the cache directory is emptied and sound.pcm is
        // reopened.
        videoRecorder.deleteRecordings();

        Util.trace();
        this.cache = new VideoCache(this);
        synchronized (this) {
            if(this.activeEffects == null) {
                // activeEffects is always null on a new object, so this creates the list and sets
                // the limit to Integer.MAX_VALUE.
                this.reset();
            }
        }

        FrameTask sentinelFrameTask = new FrameTask(this);
        sentinelFrameTask.terminal = true;
        this.sentinel = sentinelFrameTask;
        this.pendingTasks = new LinkedBlockingQueue<FrameTask>();
        this.readyTasks = new LinkedBlockingQueue<FrameTask>();
        // The queues and sentinel exist either way; only a supported CPU gets signalFrameReady.
        if(!VideoRecorder.isCpuSupported()) {
            return;
        }

        videoRecorder.signalFrameReady();
    }

    public final boolean initialize() {
        boolean started = false;
        if(this.isPreview) {
            this.owner.outputFile = TalkingFriendsApplication.getAudioFile();
        }
        else if(this.isCustom) {
            this.owner.outputFile = TalkingFriendsApplication.getVideoFileForFormat(this.useExternal);
        }
        else {
            this.owner.outputFile = TalkingFriendsApplication.getMovieFileForFormat(this.useExternal);
        }

        // If the output file already exists, nothing is started and the method returns false.
        if(this.owner.outputFile.exists()) {
        }
        else {
            this.taskCount = 0;
            this.executor = Executors.newFixedThreadPool(1);
            this.owner.setPaused(true);
            // pendingTasks is rebuilt from readyTasks, so every task and sentinel queued so far is
            // dispatched again, including any drained by an earlier preview run.
            this.pendingTasks = new LinkedBlockingQueue<FrameTask>(this.readyTasks);
            this.worker = new FrameDispatcher(this);
            this.worker.start();
            started = true;
        }

        return started;
    }

    /**
     * The same sentinel object goes to both queues; an interrupted put is dropped without
     * retrying.
     */
    public final void signalEnd() {
        try {
            this.pendingTasks.put(this.sentinel);
            this.readyTasks.put(this.sentinel);
        } catch (InterruptedException e) {
        }
    }

    public final void stop() {
        if(this.worker == null) {
        }
        else {
            // Forced shutdown applies only if initialize started a dispatcher; JFFMPEG.quit is
            // called either way.
            this.worker.shutdown(true);
        }

        JFFMPEG.quit();
    }

    /**
     * Draws the base bitmap, then each overlay in list order, loading any bitmap not yet in
     * memory; an IOException while loading skips the frame without calling addImage.
     */
    final void drawFrame(FrameTask task, int frameNumber) {
        try {
            Bitmap overlayBitmap;
            Bitmap bitmap = task.frame.bitmap;
            if (bitmap == null) {
                bitmap = task.frame.loadBitmapCached(TalkingFriendsApplication.getInstance(), false);
            }
            // A width of 0 means the bitmap's own width; scaleMatrix then scales to 320 wide, e.g.
            // 640 gives a factor of 0.5.
            int width;
            if (task.frame.width == 0) {
                width = bitmap.getWidth();
            } else {
                width = task.frame.width;
            }
            // The static canvas bitmap is reused and never cleared, so any area the base image
            // leaves uncovered keeps the previous frame's pixels.
            if (VideoRecorder.frameBitmap == null) {
                VideoRecorder.frameBitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.RGB_565);
            }
            Canvas canvas = new Canvas(VideoRecorder.frameBitmap);
            canvas.drawBitmap(bitmap, this.scaleMatrix(width), paint);
            if (task.overlays.size() != 0) {
                for (FrameBitmap overlayFrame : task.overlays) {
                    Bitmap cachedBitmap = overlayFrame.bitmap;
                    if (cachedBitmap == null) {
                        overlayBitmap = overlayFrame.loadBitmapCached(TalkingFriendsApplication.getInstance(), false);
                    } else {
                        overlayBitmap = cachedBitmap;
                    }

                    int overlayWidth = overlayFrame.width == 0 ? width : overlayFrame.width;
                    Matrix overlayMatrix = this.scaleMatrix(overlayWidth);
                    // The offset is applied before scaling, in source pixels; the translation is
                    // applied after it, in 320-wide output pixels.
                    overlayMatrix.preTranslate(overlayFrame.offsetX, overlayFrame.offsetY);
                    overlayMatrix.postTranslate(overlayFrame.translateX, overlayFrame.translateY);
                    canvas.drawBitmap(overlayBitmap, overlayMatrix, this.paint);
                }
            }

            if (task.overlay != null) {
                pendingOverlay = task.overlay;
            }

            // The overlay is taken over and cleared without being drawn
            if (pendingOverlay != null) {
                pendingOverlay = null;
            }

            Bitmap frameBitmap = VideoRecorder.frameBitmap;
            if (VideoRecorder.frameBuffer == null) {
                // Two bytes per RGB_565 pixel: 320 × 480 × 2 = 307,200 bytes, allocated once and
                // reused.
                VideoRecorder.frameBuffer = new byte[(frameBitmap.getWidth() * frameBitmap.getHeight()) * 2];
            }
            ByteBuffer wrappedBuffer = ByteBuffer.wrap(VideoRecorder.frameBuffer);
            wrappedBuffer.order(ByteOrder.nativeOrder());
            // The copy fills the shared array through the wrapper, so addImage receives this
            // frame's pixels.
            frameBitmap.copyPixelsToBuffer(wrappedBuffer);
            JFFMPEG.addImage(frameNumber, VideoRecorder.frameBuffer);
        } catch (IOException e) {
        }
    }

    final synchronized void setLimit(int l) {
        this.limit = l;
    }

    public final void encodeFrames(int frameNumber) {
        // Sounds started since the last call are filed under frameNumber; the loop below stops
        // before frameNumber, so they are mixed on a later call.
        for (SoundBuffer startedItem : this.owner.startedItems) {
            if (this.owner.frameItems[frameNumber] == null) {
                this.owner.frameItems[frameNumber] = new ArrayList<SoundBuffer>();
            }
            this.owner.frameItems[frameNumber].add(startedItem);
        }
        this.owner.startedItems.clear();

        for (SoundBuffer endedItem : this.owner.endedItems) {
            if (this.owner.frameEndedItems[frameNumber] == null) {
                this.owner.frameEndedItems[frameNumber] = new ArrayList<SoundBuffer>();
            }
            this.owner.frameEndedItems[frameNumber].add(endedItem);
        }
        this.owner.endedItems.clear();

        // Catches up from frameIndex to frameNumber - 1: with frameIndex 7 and frameNumber 10,
        // frames 7, 8 and 9 are mixed and tasks for frames 2, 3 and 4 are queued.
        while (this.frameIndex < frameNumber) {
            try {
                mixAudio(this.frameIndex);
                // Video frames trail the audio by five frames
                if (this.frameIndex >= 5) {
                    FrameTask task = new FrameTask(this, this.frameIndex - 5);
                    this.pendingTasks.put(task);
                    this.readyTasks.put(task);
                }
            } catch (InterruptedException e) {
            }
            // frameIndex advances even after an interrupted put, so that frame's task is not
            // retried.
            this.frameIndex++;
        }
    }

    private synchronized Matrix scaleMatrix(int width) {
        float factor = ((float)320) / width;
        Matrix mat = new Matrix();
        mat.preScale(factor, factor);
        return mat;
    }

    private synchronized void reset() {
        if(this.activeEffects != null) {
            // Every effect in the old list is stopped before the list is replaced.
            Iterator<SoundBuffer> iterator = this.activeEffects.iterator();
            while(true) {
                if(!iterator.hasNext()) {
                    break;
                }

                iterator.next().onStop();
            }
        }

        this.activeEffects = new LinkedList<SoundBuffer>();
        // No limit, so mixAudio never takes the silent branch unless setLimit is called.
        this.limit = Integer.MAX_VALUE;
    }

    /**
     * Each call writes exactly (sampleRate / 10) × 2 bytes: a mix, or silence when frameNumber
     * reaches limit or lies beyond frameItems.
     */
    private synchronized void mixAudio(int frameNumber) {
        byte[] chunk;
        if(this.activeEffects == null) {
            this.reset();
        }

        if (frameNumber < limit) {
            // Only frameItems is bounds-checked; the other per-frame tables are indexed under this
            // same check.
            if (frameNumber < owner.frameItems.length) {
                List<SoundBuffer> list = owner.frameItems[frameNumber];
                if(list != null) {
                    Iterator<SoundBuffer> itn = list.iterator();

                    while (itn.hasNext()) {
                        SoundBuffer effect = itn.next();
                        if(effect == null) {
                        }
                        else {
                            // A starting effect is rewound, has its fade reset and is set to loop.
                            activeEffects.add(effect);
                            effect.onPlay();
                            effect.rewind();
                            effect.resetFade();
                            effect.enableLoop();
                        }
                    }
                }
                List<SoundBuffer> effectsToRemove = owner.frameEndedItems[frameNumber];
                if (effectsToRemove != null) {
                    Iterator<SoundBuffer> ien = effectsToRemove.iterator();

                    while (ien.hasNext()) {
                        SoundBuffer effect = ien.next();
                        if(effect == null) {
                        }
                        else {
                            // Matching is by identity, and every matching entry is removed and
                            // stopped.
                            Iterator<SoundBuffer> ion = activeEffects.iterator();
                            while (ion.hasNext()) {
                                SoundBuffer active = ion.next();
                                if (active == effect) {
                                    ion.remove();
                                    effect.onStop();
                                }
                            }
                        }
                    }
                }

                if(owner.stoppedItemsPerFrame[frameNumber] != null) {
                    Iterator<SoundBuffer> itscl = owner.stoppedItemsPerFrame[frameNumber].iterator();
                    while (itscl.hasNext()) {
                        SoundBuffer stoppedEffect = itscl.next();
                        if(activeEffects.contains(stoppedEffect)) {
                            // disableLoop and fadeOut are called only for effects still in
                            // activeEffects.
                            stoppedEffect.disableLoop();
                        }
                    }
                }

                if(owner.frameMarkedItems[frameNumber] != null) {
                    Iterator<SoundBuffer> itscl = owner.frameMarkedItems[frameNumber].iterator();
                    while (itscl.hasNext()) {
                        SoundBuffer markedEffect = itscl.next();
                        if(activeEffects.contains(markedEffect)) {
                            markedEffect.fadeOut();
                        }
                    }
                }

                // Fades are stepped once per frame, after this frame's fade-out marks are applied.
                Iterator<SoundBuffer> iscl = activeEffects.iterator();

                while (iscl.hasNext()) {
                    SoundBuffer effect = iscl.next();
                    effect.applyFade();
                }

                if(owner.frameTimedItems[frameNumber] != null) {
                    Iterator<VolumeChange> itm = owner.frameTimedItems[frameNumber].iterator();

                    while (itm.hasNext()) {
                        VolumeChange change = itm.next();
                        // Volume changes take place after fades and before any chunk is read for
                        // this frame.
                        change.source.setVolume(change.volume);
                    }
                }

                // For example, at 44100 Hz this is 4410 samples per frame.
                short[] audioFrame = new short[sampleRate / 10];
                Arrays.fill(audioFrame, (short) 0);

                for (SoundBuffer effect : activeEffects) {
                    if (effect == null) {
                        continue;
                    }

                    short[] effectData = effect.nextChunk();
                    int effectSampleRate = effect.getSampleRate();
                    short[] sampleRateRetData = effectData;
                    // Nearest-sample resampling to the output rate
                    if (effectSampleRate != sampleRate) {
                        if (effectData != null) {
                            float sampleRateFactor = (float) sampleRate / effectSampleRate;
                            int effectDataLen = effectData.length;
                            int sampleRateDataLength = (int) (((float) effectDataLen) * sampleRateFactor);
                            short[] newSampleRateRetData = new short[sampleRateDataLength];
                            for (int i = 0; i < sampleRateDataLength; i++) {
                                int oldSampleIdx = (int) (((float) i) / sampleRateFactor);
                                if (oldSampleIdx >= effectDataLen) {
                                    break;
                                }
                                newSampleRateRetData[i] = effectData[oldSampleIdx];
                            }

                            sampleRateRetData = newSampleRateRetData;
                        } else {
                            sampleRateRetData = null;
                        }
                    }

                    for (int i = 0; sampleRateRetData != null && i < sampleRateRetData.length; i++) {
                        // Each effect is scaled by (0.8 + 0.2n) / n for n entries: 1 gives 1.0, 2
                        // gives 0.6 each, 4 gives 0.4 each. The compound += narrows back to short,
                        // so sums past 32767 wrap rather than clip.
                        audioFrame[i] += (int) (sampleRateRetData[i] * (0.8F + activeEffects.size() * 2.0F / 10.0F) / activeEffects.size());
                    }
                }

                chunk = new byte[(sampleRate / 10) * 2];
                for (int i = 0; i < audioFrame.length; i++) {
                    // Little-endian 16-bit: the low byte goes at the even index and the high byte
                    // after it, e.g. 0x1234 becomes 0x34, 0x12.
                    chunk[(i * 2) + 1] = (byte) (chunk[(i * 2) + 1] | (audioFrame[i] & 65280) >> 8);
                    chunk[i * 2] = (byte) (chunk[i * 2] | (audioFrame[i] & 255));
                }
                this.cache.writePcm(chunk);
                return;
            }
            // Frames past the end of frameItems still get a silent chunk, keeping the audio in
            // step with the frame count.
            chunk = new byte[(sampleRate / 10) * 2];
            Arrays.fill(chunk, (byte) 0);
            this.cache.writePcm(chunk);
        } else {
            chunk = new byte[(sampleRate / 10) * 2];
            this.cache.writePcm(chunk);
        }
    }
}
