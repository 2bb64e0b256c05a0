package com.ixtenix.superstarfree.angela;

import com.ixtenix.engine.animation.Frame;
import com.ixtenix.superstarfree.stars.BaseStarsScene;

/**
 * Holds the first wake-up frame as a sleeping pose until the slot is started.
 */
public final class AngelaSleep extends BaseStarsScene {
    public AngelaSleep() {
        super(1);
        delay = 10;
    }

    @Override
    public final void onEnter() {
        super.onEnter();
        loadAnimation("angelaWakesUp");
        gotoFrame(0);
    }

    @Override
    public final Frame getNextFrame() {
        // Always returning frame 0 keeps the pose still however many frames pass.
        return frameAt(0);
    }

    @Override
    public final void onFrame(int frameIndex) {
        // Checking started first means start is called at most once per started state.
        if (!slot.started) {
            slot.start();
        }
    }
}
