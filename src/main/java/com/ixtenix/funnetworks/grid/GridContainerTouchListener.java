package com.ixtenix.funnetworks.grid;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps touches on the grid container from reaching the stage below it.
 */
final class GridContainerTouchListener implements View.OnTouchListener {
    final GridPickerView picker;

    GridContainerTouchListener(GridPickerView picker) {
        this.picker = picker;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Consuming every event, including the first down, keeps touches from passing to views
        // below.
        return true;
    }
}
