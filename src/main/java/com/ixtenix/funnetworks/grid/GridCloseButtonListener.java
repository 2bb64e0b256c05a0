package com.ixtenix.funnetworks.grid;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;

/**
 * Close button of the native and the HTML grid: closes the picker and logs "GridClose".
 */
final class GridCloseButtonListener extends ColorFilterTouchListener {
    final GridPickerView picker;

    GridCloseButtonListener(GridPickerView picker) {
        this.picker = picker;
    }

    @Override
    public final void onRelease(View view, MotionEvent motionEvent) {
        super.onRelease(view, motionEvent);
        this.picker.close();
        this.picker.logEvent("GridClose");
    }
}
