/*
 * Shows the activity's video gallery view when the gallery button is released, after the
 * superclass release handling.
 */
package com.ixtenix.superstarfree.scene;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;

final class VideoGalleryTouchListener extends ColorFilterTouchListener {

    final RecorderController controller;

    VideoGalleryTouchListener(RecorderController controller) {
        this.controller = controller;
    }

    @Override
    public void onRelease(View v, MotionEvent event) {
        super.onRelease(v, event);
        controller.activity.getGalleryView().show();
    }
}
