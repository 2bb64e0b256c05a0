/*
 * Touch listener for the grid's previous-page arrow: after the base release handling, it scrolls
 * the gallery one page back, and PageSelectListener then refreshes the arrows and indicator.
 */
package com.ixtenix.funnetworks.grid;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;

final class PrevPageTouchListener extends ColorFilterTouchListener {
    final GridPickerView picker;
    final O7Gallery gallery;

    PrevPageTouchListener(GridPickerView picker, O7Gallery gallery) {
        this.picker = picker;
        this.gallery = gallery;
    }

    @Override
    public final void onRelease(View view, MotionEvent motionEvent) {
        super.onRelease(view, motionEvent);
        this.gallery.scrollToPrevious();
    }
}
