/*
 * Turns raw touch events into onPress, onRelease and onCancel calls. The released flag makes each
 * press end in at most one onRelease or onCancel.
 */
package com.ixtenix.funnetworks.ui.touch;

import android.view.MotionEvent;
import android.view.View;

public abstract class PressTouchListener implements View.OnTouchListener, TouchCallbacks {
    private boolean released = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        final float pointerX = event.getX();
        final float pointerY = event.getY();
        final int viewW = v.getWidth();
        final int viewH = v.getHeight();

        // Bounds are half-open: on a 100×50 view, x = 100 already counts as outside.
        boolean withinBounds = pointerX >= 0 && pointerY >= 0 && pointerX < viewW && pointerY < viewH;

        // Events are handled only when the pointer at index 0 has id 0; otherwise no callback runs
        // and only the bounds test is returned.
        if (event.getPointerId(0) == 0) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    released = false;
                    onPress(v, event);
                    // Returning true for down consumes the gesture, so later move and up events
                    // reach this listener.
                    withinBounds = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_DOWN:
                    released = true;
                    onCancel(v, event);
                    withinBounds = true;
                    break;
                case MotionEvent.ACTION_UP:
                    if (!released) {
                        released = true;
                        onRelease(v, event);
                    }
                    withinBounds = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging outside cancels once; the flag then makes the later up call
                    // nothing.
                    if (!released && !withinBounds) {
                        released = true;
                        onCancel(v, event);
                    }
                    break;
            }
        }
        return withinBounds;
    }

}
