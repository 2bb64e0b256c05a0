/*
 * Background wait for a long press: sleeps holdDuration, gives up if interrupted, and otherwise
 * posts a HoldCallback to the view unless the touch was already released.
 */
package com.ixtenix.funnetworks.ui.touch;

import android.view.View;

final class HoldTimer implements Runnable {
    final LongPressTouchListener owner;
    final View view;

    HoldTimer(LongPressTouchListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(owner.holdDuration);
        } catch (InterruptedException e) {
            return;
        }
        if (!owner.released) {
            view.post(new HoldCallback(this));
        }
    }
}
