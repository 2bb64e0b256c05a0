package com.ixtenix.superstarfree.ginger;

import com.ixtenix.engine.animation.Frame;
import com.ixtenix.superstarfree.stars.BaseStarsScene;

/**
 * Holds frame 0 of the wake-up animation as the sleep pose while ticking the slot.
 */
public final class GingerSleep extends BaseStarsScene {
    public GingerSleep() {
        super(2);
        delay = 10;
    }

    @Override
    public final void onEnter() {
        super.onEnter();
        loadAnimation("gingerWakesUp");
        gotoFrame(0);
    }

    @Override
    public final Frame getNextFrame() {
        return frameAt(0);
    }

    @Override
    public final void onFrame(int frameIndex) {
        // Start is guarded so it runs only while the slot is not started.
        if (!slot.started) {
            slot.start();
        }
        slot.tick();
    }
}
