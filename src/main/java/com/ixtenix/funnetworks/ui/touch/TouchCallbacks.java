package com.ixtenix.funnetworks.ui.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * A simple interface that allows an object/view/etc to listen to interesting touch interactions:  When it is pressed,
 * released successfully, or the event is cancelled (another finger touches the screen, the touch is moved outside
 * the view's bounds, etc).
 */
public interface TouchCallbacks {

    /**
     * Called on a touch down event.
     * @param v The view that was pressed.
     * @param event The event that caused this callback to fire.
     */
    public void onPress(View v, MotionEvent event);

    /**
     * Called on a touch up event.
     * @param v The view that was released.
     * @param event The event that caused this callback to fire.
     */
    public void onRelease(View v, MotionEvent event);

    /**
     * Called when the touch is cancelled, another finger touches the screen, or the touch moves outside
     * the view's bounds.
     * @param v The view that was cancelled.
     * @param event The event that caused this callback to fire.
     */
    public void onCancel(View v, MotionEvent event);
}
