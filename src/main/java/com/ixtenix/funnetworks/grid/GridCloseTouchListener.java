package com.ixtenix.funnetworks.grid;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.TouchUpListener;

/**
 * Close button of the HTML grid: closes the picker and logs "GridClose".
 */
final class GridCloseTouchListener extends TouchUpListener {
    final GridPickerView picker;

    GridCloseTouchListener(GridPickerView picker) {
        this.picker = picker;
    }

    @Override
    public final void onTouchUp(View view, MotionEvent motionEvent) {
        super.onTouchUp(view, motionEvent);
        this.picker.close();
        this.picker.logEvent("GridClose");
    }
}
