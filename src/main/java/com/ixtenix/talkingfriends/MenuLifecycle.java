package com.ixtenix.talkingfriends;

/**
 * Lifecycle of a menu laid over the stage. onShow registers it for the activity's callbacks the
 * way a pause does, onHide hands the stage back the way a resume does. onPlay, hide and stop mark
 * that another activity is about to cover the menu, so the stage is restarted, not resumed, when
 * the menu goes.
 */
public abstract class MenuLifecycle extends MainScreenListener {

    public final void onShow() {
        onPause();
    }

    public final void onHide() {
        onResume();
    }

    /**
     * hide and stop only call onPlay, so all three set the same flag, and none of them hides or
     * stops anything itself.
     */
    public final void onPlay() {
        stopped = true;
    }

    public final void hide() {
        onPlay();
    }

    public final void stop() {
        onPlay();
    }
}
