/*
 * Touch listener for the grid's next-page arrow: after the base release handling, it scrolls the
 * gallery one page forward, and PageSelectListener then updates the arrows and indicator.
 */
package com.ixtenix.funnetworks.grid;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;

final class NextPageTouchListener extends ColorFilterTouchListener {
    final GridPickerView picker;
    final O7Gallery gallery;

    NextPageTouchListener(GridPickerView picker, O7Gallery gallery) {
        this.picker = picker;
        this.gallery = gallery;
    }

    @Override
    public final void onRelease(View view, MotionEvent motionEvent) {
        super.onRelease(view, motionEvent);
        this.gallery.scrollToNext();
    }
}
