package com.ixtenix.funnetworks.ui.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that will execute a callback if a touch is held for a specific amount of time.  If the finger
 * is lifted before the "hold" criteria is matched, then this listener acts like a normal touch listener.
 */
public abstract class LongPressTouchListener extends ColorFilterTouchListener {

    /**
     * Fixed at three seconds; the constructor argument does not change it.
     */
    final long holdDuration = 3 * 1000;
    private long downTime;
    boolean released;
    private Thread timer;

    /**
     * Create a long press listener. The hold duration is always three seconds.
     * @param holdMillis Ignored.
     */
    public LongPressTouchListener(long holdMillis) {
    }

    @Override
    public final void onPress(View v, MotionEvent event) {
        super.onPress(v, event);
        downTime = System.currentTimeMillis();
        // Reset before the timer starts, because HoldTimer reads it after sleeping.
        released = false;
        // Each press starts a fresh thread; only the latest one is kept for interruption.
        timer = new Thread(new HoldTimer(this, v));
        timer.start();
    }

    @Override
    public final void onRelease(View v, MotionEvent event) {
        super.onRelease(v, event);

        released = true;
        // Lifting after the hold duration calls neither onTap nor interrupt; onLongPress comes
        // from the timer.
        if (downTime + holdDuration > System.currentTimeMillis()) {
            if (timer != null) {
                timer.interrupt();
            }
            onTap();
        } 
    }

    @Override
    public final void onCancel(View v, MotionEvent event) {
        super.onCancel(v, event);
        released = true;
        if (timer != null) {
            timer.interrupt();
        }
    }

    /**
     * The finger was lifted before the "hold" duration expired.  (i.e. the end of a normal tap)
     */
    public abstract void onTap();

    /**
     * The view "Held" by the user for the duration required for a long press.
     */
    public abstract void onLongPress();

}
