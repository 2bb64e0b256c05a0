package com.ixtenix.funnetworks.ui;

/**
 * OverlayScreen
 * A screen shown over the stage. open() runs show() once until close() has run hide(); the
 * subclass builds its views there and may refuse by returning false.
 */
public abstract class OverlayScreen implements ScreenOverlay {

    private boolean open = false;

    public final boolean open() {
        if (!open) {
            // A false from show() leaves the screen closed, so the next open() tries again.
            open = show();
        }
        return open;
    }

    public final boolean close() {
        if (open) {
            // A false from hide() keeps it open, and close() then returns false.
            open = !hide();
        }
        return !open;
    }

    public final boolean isOpen() {
        return open;
    }

    protected abstract boolean show();

    protected abstract boolean hide();

    /** Hook for the app's analytics; nothing is logged here. */
    public void logEvent(String event, Object... values) {
    }
}
