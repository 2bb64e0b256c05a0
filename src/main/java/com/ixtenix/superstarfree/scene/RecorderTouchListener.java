/*
 * Toggles media recording through the engine's scheduler each time the recorder button is
 * released. Presses and cancels do nothing, and none of the three calls a superclass handler.
 */
package com.ixtenix.superstarfree.scene;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.engine.MediaEngine;
import com.ixtenix.funnetworks.ui.touch.PressTouchListener;

final class RecorderTouchListener extends PressTouchListener {

    final RecorderController controller;

    RecorderTouchListener(RecorderController controller) {
        this.controller = controller;
    }

    @Override
    public void onPress(View v, MotionEvent event) {
    }

    @Override
    public void onRelease(View v, MotionEvent event) {
        MediaEngine.getInstance().getScheduler().toggleRecording();
    }

    @Override
    public void onCancel(View v, MotionEvent event) {
    }
}
