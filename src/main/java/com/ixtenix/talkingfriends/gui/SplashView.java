package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The splash picture over the stage while the engine starts. It counts as showing from the moment
 * it is built until hide(); work that must not cut the splash short waits for its minimum time.
 */
public class SplashView extends ImageView {
	/** The splash stays at least this long, in milliseconds. */
	public static final long MIN_WAIT_TIME = 2000L;

	private long shownAt;
	private boolean showing;

	public SplashView(Context context) {
		super(context);
		// Built in code, the splash counts as showing from construction, even before it is
		// attached.
		shownAt = SystemClock.uptimeMillis();
		showing = true;
	}

	public SplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shownAt = SystemClock.uptimeMillis();
		// Inflated, the splash is showing only if its layout visibility is VISIBLE.
		showing = getVisibility() == View.VISIBLE;
	}

	public final void show() {
		// Showing again restarts the minimum wait.
		shownAt = SystemClock.uptimeMillis();
		showing = true;
		setVisibility(View.VISIBLE);
	}

	public final void hide() {
		showing = false;
		setVisibility(View.GONE);
	}

	public final boolean isShowing() {
		return showing;
	}

	public final boolean isSplashVisible() {
		return showing && getVisibility() == View.VISIBLE;
	}

	/**
	 * Runs the runnable on the UI thread once the splash has shown for its minimum time, and only if
	 * it is still showing then.
	 */
	public final void runAfterMinWaitTime(Runnable runnable) {
		// For example, shown at 1000 and now 1500 gives a wait of 1500. Once the minimum has
		// passed, the wait is 0.
		long wait = shownAt + MIN_WAIT_TIME - SystemClock.uptimeMillis();
		postDelayed(new RunAfterMinWait(this, runnable), wait > 0 ? wait : 0);
	}
}
