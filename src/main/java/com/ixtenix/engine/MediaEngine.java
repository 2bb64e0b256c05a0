/*
 * A singleton that drives playback. It starts two looper threads with EngineHandlers that schedule
 * animation tasks, draws frame lists onto the surface, owns the microphone AudioRecord, and starts
 * the audio pipeline once sounds are loaded. begin must run before enqueueTask or
 * addToCurrentSequence do anything other than disabling or dropping the sequence. stop posts a
 * top-rate StopTask to displace the running task, then halts audio and recording. Recording state
 * is guarded by audioLock, and sound loading by loadMonitor together with soundsLoaded. After each
 * posted frame, drawFrames triggers UI tasks that hide the background and splash, and it runs any
 * one-shot pending runnable.
 */
package com.ixtenix.engine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixtenix.engine.animation.AnimationSequence;
import com.ixtenix.engine.animation.AnimationThread;
import com.ixtenix.engine.animation.FrameBitmap;
import com.ixtenix.engine.audio.AudioCapture;
import com.ixtenix.engine.audio.AudioPipeline;
import com.ixtenix.engine.audio.WavSoundCache;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.ActivityCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MediaEngine {

    /**
     * Info: This class controls the current foreground video playback
     */

    // Class constants
    public static final String TAG = MediaEngine.class.getName();

    // Static accessor
    private static volatile MediaEngine instance = null;

    private MediaEngine() {
    }

    public static MediaEngine getInstance() {
        // Fast path reads the volatile field without locking, so it sees only a fully built engine;
        // the synchronized block re-checks so only one instance is ever created.
        if (instance != null) {
            return instance;
        } else {
            synchronized (MediaEngine.class) {
                if (instance == null) {
                    instance = new MediaEngine();
                }
            }
            return instance;
        }
    }

    /**
     * Its handler receives every playback task, and it holds the current one.
     */
    public LooperThread messageLooper;
    public LooperThread playbackLooper;
    public VideoRecorder scheduler;
    @Deprecated
    public Handler mainHandler;
    public AudioPipeline player;
    public AudioRecord audioRecord;
    /**
     * A fair lock guarding recording and audioRecord; audioReady is signalled while this lock is
     * held, once recording starts.
     */
    public Lock audioLock = new ReentrantLock(true);
    public Condition audioReady = audioLock.newCondition();
    public Map<String, List<String>> resourceLists = new HashMap<String, List<String>>();
    private SurfaceHolder surfaceHolder;
    /**
     * Set by stop and cleared by setSurfaceView and begin; while it is true, drawFrames and
     * HideBackgroundTask skip their work.
     */
    boolean paused;
    private Random random = new Random();
    private boolean clearBeforeDraw;
    private List<IdleAction> idleActions = new ArrayList<IdleAction>();

    public final void setHandler(Handler handler) {
        this.mainHandler = handler;
    }

    /**
     * One-shot: the next frame that is drawn posts it to mainHandler and clears it.
     */
    private Runnable pendingRunnable;
    /**
     * Consumed by the next drawn frame, which posts a HideSplashTask and resets the flag.
     */
    private boolean splashPending;

    public final void setSurfaceView(SurfaceView surfaceView) {
        paused = false;
        this.surfaceHolder = surfaceView.getHolder();
    }

    public final void setPendingRunnable(Runnable runnable) {
        this.pendingRunnable = runnable;
    }

    public final void setSplashPending() {
        this.splashPending = true;
    }

    /**
     * The last list that reached the surface; getFrames returns it as is, and it is null before
     * any draw.
     */
    private List<FrameBitmap> lastFrames;

    public final List<FrameBitmap> getFrames() {
        return lastFrames;
    }

    /**
     * Draws every loadable frame's bitmap onto a single locked canvas in list order, so later
     * frames paint over earlier ones.
     */
    public final void drawFrames(List<FrameBitmap> frames, AnimationThread task) {
        // Without this check, an animation that has been replaced could still paint over its
        // successor: drawing stops when paused, with no surface, with an empty list, or when task
        // is no longer its handler's current task.
        if (paused || surfaceHolder == null) {
            return;
        }
        if (frames.size() == 0) {
            return;
        }
        if (!task.scheduler.isCurrentTask(task)) {
            return;
        }
        // lockCanvas returns null when the surface is not ready; then nothing is drawn and none of
        // the follow-up tasks run.
        final Canvas canvas = surfaceHolder.lockCanvas();
        if (canvas != null) {
            try {
                Matrix baseTransform = null;
                for (FrameBitmap frame : frames) {
                    Bitmap bitmap;
                    try {
                        bitmap = frame.loadBitmapCached(TalkingFriendsApplication.getInstance(), false);
                    } catch (IOException e) {
                        // Skip frames whose bitmap cannot be loaded
                        continue;
                    }
                    if (bitmap == null) {
                        continue;
                    }
                    // The fit transform comes from the first frame that loads and is reused for
                    // every later frame in this call that has no transform of its own.
                    if (baseTransform == null) {
                        baseTransform = new Matrix();
                        float fw = frame.width != 0 ? frame.width : bitmap.getWidth();
                        float fh = frame.height != 0 ? frame.height : bitmap.getHeight();
                        float dw = TalkingFriendsApplication.getMainProxy().displayMetrics.widthPixels;
                        float dh = TalkingFriendsApplication.getMainProxy().displayMetrics.heightPixels;
                        float sx;
                        float sy;
                        float dx = 0, dy = 0;

                        // Scale to fill the display, centering the overflow
                        if (dw / dh < fw / fh) {
                            sx = sy = dh / fh;
                            dx = (dw - fw * sx) / 2f;
                        } else {
                            sx = sy = dw / fw;
                            dy = (dh - fh * sy) / 2f;
                        }

                        // Scaling comes before translating, so dx and dy are measured in display
                        // pixels.
                        baseTransform.preScale(sx, sy);
                        baseTransform.postTranslate(dx, dy);
                    }

                    // Copying keeps per-frame offsets out of the shared base and out of the
                    // frame's own matrix; offsetX/Y apply before the transform, in source units,
                    // and translateX/Y apply after it, in display pixels.
                    Matrix tx = new Matrix(frame.transform != null ? frame.transform : baseTransform);
                    tx.preTranslate(frame.offsetX, frame.offsetY);
                    tx.postTranslate(frame.translateX, frame.translateY);
                    // When this flag is set, each frame wipes the whole canvas first, so only the
                    // last drawn frame stays visible.
                    if (clearBeforeDraw) {
                        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    }

                    canvas.drawBitmap(bitmap, tx, null);
                    // Frames that are not marked cached but are marked active have their bitmap
                    // recycled right after drawing; cached bitmaps are kept.
                    if (!frame.cached && frame.active) {
                        bitmap.recycle();
                    }
                }
            } finally {
                // Posting in finally releases the surface even if a draw throws.
                surfaceHolder.unlockCanvasAndPost(canvas);
            }

            lastFrames = frames;
            Activity masterActivity;
            // UI follow-ups go to the task's own activity, or to the main proxy when the task has
            // none.
            if (task.activity == null) {
                masterActivity = TalkingFriendsApplication.getMainProxy();
            } else {
                masterActivity = task.activity;
            }

            if (((ActivityCallback) masterActivity).isOn()) {
                masterActivity.runOnUiThread(new HideBackgroundTask(this, masterActivity));
            }
            if (splashPending) {
                splashPending = false;
                masterActivity.runOnUiThread(new HideSplashTask(this, masterActivity));
            }
            if (pendingRunnable != null) {
                Runnable runnable = pendingRunnable;
                pendingRunnable = null;
                mainHandler.post(runnable);
            }
        }
    }

    public final void clearSurface() {
        if (surfaceHolder != null) {
            Canvas canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                try {
                    canvas.drawColor(Color.BLACK);
                } finally {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    private void setMinQuietBlocks(int value) {
        // Before a pipeline exists, the value goes to a static override; once one exists, it goes
        // straight to the live pipeline.
        if (player == null) {
            AudioPipeline.minQuietBlocksOverride = value;
        } else {
            player.setMinQuietBlocks(value);
        }
    }

    private void setSilenceFraction(double value) {
        if (player == null) {
            AudioPipeline.silenceFractionOverride = value;
        } else {
            player.setSilenceFraction(value);
        }
    }

    /**
     * Because it goes through the helpers above, this works both before and after startPlayback
     * creates a pipeline.
     */
    public static void setHighQuality(boolean mode) {
        if (mode) {
            getInstance().setMinQuietBlocks(30);
            getInstance().setSilenceFraction(0.6);
        } else {
            getInstance().setMinQuietBlocks(5);
            getInstance().setSilenceFraction(0.1);
        }
    }

    private boolean recording = false;

    /**
     * Must run on the thread checked by Util.checkThread. Returns true at once if already recording.
     */
    public final boolean startRecording() {
        Util.checkThread();
        audioLock.lock();
        try {
            if (recording) {
                return true;
            }
            boolean available = false;
            // Retry while the microphone is not yet available
            for (int i = 0; i < 30; i++) {
                audioRecord = new AudioRecord(
                        MediaRecorder.AudioSource.MIC,
                        TalkingFriendsApplication.sampleRateHz,
                        AudioFormat.CHANNEL_CONFIGURATION_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        TalkingFriendsApplication.minBufferSize);

                if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    available = true;
                    break;
                }
                // Each failed instance is released before the next attempt.
                audioRecord.release();

                try {
                    Thread.sleep(100);
                } catch (InterruptedException ignored) {
                }
            }

            if (!available) {
                AudioCapture.showRebootDialog();
                return false;
            }

            recording = true;
            // This wakes a single waiter on audioReady, while audioLock is held as Condition
            // requires.
            audioReady.signal();
            return true;

        } finally {
            audioLock.unlock();
        }
    }

    public final void stopRecording() {
        Util.checkThread();

        audioLock.lock();
        try {
            if (!recording) {
                return;
            }
            // The pipeline processor's lock is also taken, so audioRecord is not released while
            // the processor holds that lock.
            if (player != null && player.processor != null) {
                player.processor.lock.lock();
            }
            try {
                if (audioRecord != null) {
                    audioRecord.release();
                    audioRecord = null;
                }
            } finally {
                if (player != null && player.processor != null) {
                    player.processor.lock.unlock();
                }
            }

            recording = false;
        } finally {
            audioLock.unlock();
        }
    }

    /**
     * Marks any old pipeline stopped and replaces it, wakes stateCondition, waits for sound
     * loading, and then starts the new pipeline and waits on it.
     */
    public final void startPlayback() {
        if (player != null) {
            player.markStopped();
        }
        player = new AudioPipeline(null);
        stateLock.lock();
        try {
            stateCondition.signal();
        } finally {
            stateLock.unlock();
        }
        synchronized (loadMonitor) {
            try {
                // A loader that finished earlier has already set soundsLoaded, so its notify is
                // not missed; an interrupt simply continues.
                if (!soundsLoaded) {
                    loadMonitor.wait();
                }
            } catch (InterruptedException ie) {
            }
        }
        synchronized (player) {
            player.start();
            try {
                // start is called while holding the pipeline's monitor, so a notify from the new
                // thread cannot arrive before wait releases that monitor.
                player.wait();
            } catch (InterruptedException ie) {
            }
        }
    }

    public final VideoRecorder getScheduler() {
        return scheduler;
    }

    private boolean running = false;
    Object loadMonitor = new Object();
    boolean soundsLoaded;
    private Lock stateLock = new ReentrantLock();
    private Condition stateCondition = stateLock.newCondition();

    /**
     * The first call starts both loopers, creates the VideoRecorder and loads sounds; a later call
     * after stop only wakes an existing player. Either way, it resets the item lists and rebinds
     * the surface.
     */
    public final void begin() {
        Util.checkThread();

        if (!running) {
            if (messageLooper == null) {
                messageLooper = new LooperThread("MessageLooper");

                // start runs while this thread holds the monitor that the looper notifies after
                // creating its handler, so, unless interrupted, getHandler is non-null once wait
                // returns.
                synchronized (messageLooper) {
                    messageLooper.start();
                    try {
                        messageLooper.wait();
                    } catch (InterruptedException ie) {
                    }
                }

                playbackLooper = new LooperThread("PlaybackMessageLooper");
                synchronized (playbackLooper) {
                    playbackLooper.start();
                    try {
                        playbackLooper.wait();
                    } catch (InterruptedException ie) {
                    }
                }

                scheduler = new VideoRecorder(45 * 1000);
                loadSounds();
            } else {
                // We have a player, but it might be stopped
                if (player != null) {
                    player.wake();
                }
            }

            scheduler.resetItemLists();
            SurfaceView surface = TalkingFriendsApplication.getSurfaceView();
            paused = false;
            this.surfaceHolder = surface.getHolder();

            running = true;
        }
    }

    public final void stop() {
        Util.checkThread();
        if (running) {
            running = false;
            paused = true;
            if (messageLooper != null) {
                // Let's halt all running tasks
                AnimationThread stopTask = new StopTask(this);
                // With Integer.MAX_VALUE, no running task has a higher rate, so EngineHandler
                // cancels the running task and installs this one.
                stopTask.setFrameRate(Integer.MAX_VALUE);
                this.messageLooper.getHandler().sendMessage(messageLooper.getHandler().obtainMessage(0, stopTask));
                if (player != null) {
                    player.halt();
                }
                scheduler.stopRecording(false);
            }
        }
    }

    public WavSoundCache soundCache = new WavSoundCache();

    public final void loadSounds() {
        // When the cache already holds sounds, nothing reloads and soundsLoaded is left as it is.
        if (!soundCache.getSounds().isEmpty()) {
            // This one has already been loaded
            return;
        }
        Thread t = new SoundLoadThread(this);
        // Cleared before the loader starts, so startPlayback waits for this load.
        soundsLoaded = false;
        t.start();
    }

    final Object syncObject = new Object();

    /**
     * Returns a value from 1 to 4 inclusive.
     */
    public final int nextRandomIndex() {
        return random.nextInt(4) + 1;
    }

    /**
     * Enqueue given task for playback; when the engine is not running the
     * sequence is disabled instead.
     *
     * @param aSequence The sequence to playback
     */
    public final void enqueueTask(AnimationSequence aSequence) {
        if (!running) {
            aSequence.disableHold();
        } else {
            messageLooper.getHandler().sendPlaybackTask(aSequence);
        }
    }

    public final void addToCurrentSequence(AnimationSequence aSequence) {
        // Does nothing when not running; the handler's boolean result is dropped.
        if (running) {
            messageLooper.getHandler().addToCurrentSequence(aSequence);
        }
    }
}
