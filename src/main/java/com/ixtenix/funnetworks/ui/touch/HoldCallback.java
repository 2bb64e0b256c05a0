/*
 * Runs on the view's thread and reports the long press to the timer's owner listener.
 */
package com.ixtenix.funnetworks.ui.touch;

final class HoldCallback implements Runnable {
    final HoldTimer parent;

    HoldCallback(HoldTimer holdTimer) {
        parent = holdTimer;
    }

    @Override
    public final void run() {
        parent.owner.onLongPress();
    }
}
