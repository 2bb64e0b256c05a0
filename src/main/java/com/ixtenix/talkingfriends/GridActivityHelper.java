/*
 * GridPickerView bound to MainProxy. A successful show pauses through a ScreenLifecycleHandler and
 * a successful hide resumes through it. Events are logged to FlurryTracker, and onGridShow goes
 * through the buy-mode overlay with a GridCloseListener. isLoaded reports the application's child
 * mode.
 */
package com.ixtenix.talkingfriends;

import android.app.Activity;

import com.ixtenix.funnetworks.grid.GridPickerView;

final class GridActivityHelper extends GridPickerView {
    final MainProxy proxy;
    private ScreenLifecycleHandler lifecycle = new ScreenLifecycleHandler(this);

    GridActivityHelper(MainProxy mainProxy, Activity activity, int type) {
        super(activity, type);
        this.proxy = mainProxy;
    }

    public final boolean isLoaded() {
        return TalkingFriendsApplication.isChildMode();
    }

    public final void logEvent(String event, Object... values) {
        FlurryTracker.logEvent(event, values);
    }

    protected final boolean onShow() {
        boolean result;
        if (super.onShow()) {
            lifecycle.onPause();
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    protected final boolean onHide() {
        boolean result;
        // If this instance is not proxy.gridView, hiding closes the proxy's current grid instead
        // and returns that result, without resuming here.
        if (this != proxy.gridView) {
            result = proxy.gridView.close();
        } else if (super.onHide()) {
            lifecycle.onResume();
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * When the grid asks for it, buy mode opens, and passing it opens the pending link.
     */
    public final void onGridShow() {
        proxy.buyModeOverlay.show(new GridCloseListener(this));
    }
}
