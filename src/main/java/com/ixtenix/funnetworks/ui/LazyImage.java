/*
 * Shows and clears an image in an ImageView on demand, with subclasses deciding through canShow
 * and canHide whether each change may happen. The shown flag makes repeated calls return at once.
 */
package com.ixtenix.funnetworks.ui;

import android.view.View;
import android.widget.ImageView;

import com.ixtenix.funnetworks.util.ImageDecoder;

/**
 * LazyImage
 * Loads a drawable resource into an ImageView when shown and clears it when
 * hidden, as far as the subclass allows it.
 */

public abstract class LazyImage {

    private ImageView imageView;
    private int resId;

    protected boolean visible = false;
    protected boolean attempted = false;
    protected View view;

    private boolean shown = false;

    public final boolean show() {
        if (shown) {
            return true;
        }

        // The first show call made while visible is set marks the image as attempted, whether or
        // not canShow then allows it.
        if (visible && !attempted)
            attempted = true;

        if (canShow()) {
            // When an imageView is set, view must also be set, since its resources supply the
            // bitmap decoded from resId.
            if (imageView != null) {
                imageView.setImageBitmap(
                        ImageDecoder.decodeResource(view.getResources(),
                                resId)
                );
            }

            shown = true;
        }

        return shown;
    }

    public final boolean hide() {
        if (shown)
            if (canHide()) {
                if (imageView != null) {
                    imageView.setImageDrawable(null);
                }

                shown = false;
            }

        // The return value is the state after the call, so true means the image is still shown
        // because canHide refused.
        return shown;
    }

    protected abstract boolean canShow();

    protected abstract boolean canHide();

    public final boolean isShown() {
        return shown;
    }

    public final View getView() {
        return view;
    }

    @Deprecated
    public void trackEvent(String event, Object... params) {
    }
}
