/*
 * Base thread for engine animations: run delegates to execute. On every exit, run then calls
 * cancelTask for this thread on the message looper's handler, stops and clears playback, wakes a
 * thread waiting on this object, and calls pause. activate and pause pair up around the engine
 * player, releasing it when activated and acquiring it again on the first pause.
 */
package com.ixtenix.engine.animation;

import android.app.Activity;

import com.ixtenix.engine.EngineHandler;
import com.ixtenix.engine.MediaEngine;
import com.ixtenix.engine.audio.AudioPipeline;
import com.ixtenix.engine.audio.SoundBuffer;

import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AnimationThread extends Thread {
	public static final String TAG = AnimationThread.class.getName();

	/**
	 * The current {@link SoundBuffer} associated with this animation.
	 */
	public SoundBuffer playback;
	public Activity activity;
	public EngineHandler scheduler;
	public String title;
	public boolean cancelled;
	/**
	 * Starts true, so activate and pause leave the player alone until something clears it.
	 */
	public boolean paused = true;
	
	protected Lock lock;
	protected Condition workReady, workDone;
	protected int frameRate;
	protected AudioPipeline mediaController;
	
	private int suspendDepth;

	public AnimationThread() {
		setFrameRate(50);
		lock = new ReentrantLock();
		workReady = lock.newCondition();
		workDone = lock.newCondition();
		setName(getClass().getSimpleName());
	}

	protected abstract void execute();
	
	/**
	 * Locks this object, as AnimationSequence does when it swaps or clears playback.
	 */
	public final void releasePlayback() {
		synchronized(this) {
			if (playback != null) {
				playback.stop();
				playback = null;
			}
		}
	}
	
	public void onStart() {}
	
	/**
	 * Interrupts and cancels every child of the given sequence; AnimationSequence overrides this
	 * to adopt them instead.
	 */
	public void mergeFrom(AnimationThread animationThread) {
		if (animationThread instanceof AnimationSequence) {
			AnimationSequence animation = (AnimationSequence) animationThread;
			if (animation.getChildren() != null) {
				synchronized(animation.getChildren()) {
					List<AnimationSequence> childlist = animation.getChildren();
					for (final AnimationSequence child : childlist) {
						child.interrupted = true;
						child.cancel();
					}
				}
			}
		}
	}

	public final void activate() {
		mediaController = MediaEngine.getInstance().player;
		if (mediaController != null && !paused) {
			mediaController.release();
		}
	}

	protected final void pause() {
		// Takes media back (undoing activate's release) only on the first call while the depth
		// counter is still zero or below; every later call just raises the count.
		if (suspendDepth++ <= 0 && mediaController != null && !paused) {
			mediaController.acquire();
		}
	}

	@Override
	public final void run() {
		try {
			execute();
		} finally {
			MediaEngine.getInstance().messageLooper.getHandler().cancelTask(this);
			releasePlayback();
			synchronized (this) {
				notify();
			}
			pause();
		}
	}

	public void cancel() {
		cancelled = true;
	}

	public static boolean postOnMainThread(Runnable runnable) {
		// Returns whether the engine's main handler accepted the post.
		return MediaEngine.getInstance().mainHandler.post(runnable);
	}

	public final AnimationThread setFrameRate(int frameRate) {
		this.frameRate = frameRate;
		return this;
	}

	public final int getFrameRate() {
		return frameRate;
	}
}
