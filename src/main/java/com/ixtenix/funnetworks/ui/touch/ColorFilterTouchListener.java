/*
 * Darkens ImageViews while they are pressed by applying a shared multiply filter on press and
 * removing it on release or cancel. Views of other types are left alone.
 */
package com.ixtenix.funnetworks.ui.touch;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * A touch listener that darkens the image it is listening to with a grey multiply filter while pressed.
 */
public abstract class ColorFilterTouchListener extends PressTouchListener {

    /**
     * Multiplying by grey 0x88 scales each colour channel to about 53 percent: a white channel of
     * 255 becomes 255 × 136 / 255 = 136, while the opaque filter keeps alpha.
     */
    private ColorFilter pressFilter = new PorterDuffColorFilter(0xff888888, PorterDuff.Mode.MULTIPLY);

    @Override
    public void onPress(View v, MotionEvent event) {
        if (v instanceof ImageView) {
            ((ImageView) v).setColorFilter(pressFilter);
        }
    }

    @Override
    public void onRelease(View v, MotionEvent event) {
        if (v instanceof ImageView) {
            ((ImageView) v).setColorFilter(null);
        }
    }

    @Override
    public void onCancel(View v, MotionEvent event) {
        if (v instanceof ImageView) {
            ((ImageView) v).setColorFilter(null);
        }
    }
}
