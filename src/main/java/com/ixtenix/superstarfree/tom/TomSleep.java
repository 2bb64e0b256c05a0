package com.ixtenix.superstarfree.tom;

import com.ixtenix.engine.animation.Frame;
import com.ixtenix.superstarfree.stars.BaseStarsScene;

/**
 * Holds the first wake-up frame as the sleep pose until the slot is started.
 */
public final class TomSleep extends BaseStarsScene {
    public TomSleep() {
        super(0);
        delay = 10;
    }

    @Override
    public final void onEnter() {
        super.onEnter();
        loadAnimation("tomWakesUp");
        gotoFrame(0);
    }

    @Override
    public final Frame getNextFrame() {
        return frameAt(0);
    }

    @Override
    public final void onFrame(int frameIndex) {
        if (!slot.started) {
            slot.start();
        }
    }
}
