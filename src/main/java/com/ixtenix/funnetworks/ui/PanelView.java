package com.ixtenix.funnetworks.ui;

import android.view.View;

/**
 * PanelView
 * A panel of a menu that is shown and hidden as a whole. show() runs onShow() once until the panel
 * is hidden again; the subclass builds or reveals its view there and may refuse by returning false.
 */
public abstract class PanelView implements ScreenOverlay {

    protected View view;

    private boolean shown = false;

    public final boolean show() {
        if (!shown) {
            // A refused onShow() leaves the panel hidden, so the next show() retries.
            shown = onShow();
        }
        return shown;
    }

    public final boolean hide() {
        if (shown) {
            // A false from onHide() keeps the panel shown, and hide() returns false.
            shown = !onHide();
        }
        return !shown;
    }

    public final boolean open() {
        return show();
    }

    public final boolean close() {
        return hide();
    }

    /**
     * reset, stop and close all only hide the panel; none of them rebuilds it.
     */
    public final boolean reset() {
        return hide();
    }

    public final boolean stop() {
        return hide();
    }

    protected abstract boolean onShow();

    protected abstract boolean onHide();

    public final boolean isShown() {
        return shown;
    }

    public final boolean isActive() {
        return shown;
    }

    public final boolean isOpen() {
        return shown;
    }

    /** Hook for the app's analytics; nothing is logged here. */
    public void logEvent(String event, Object... values) {
    }

    /**
     * Null until the subclass assigns view.
     */
    public final View getView() {
        return view;
    }

    public final View getContentView() {
        return view;
    }
}
