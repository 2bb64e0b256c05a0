/*
 * Holds the final wake-up frame as the standing pose, ticks the slot on every frame callback, and
 * counts callbacks to queue an idle or blink scene.
 */
package com.ixtenix.superstarfree.ginger;

import com.ixtenix.engine.animation.Frame;
import com.ixtenix.superstarfree.stars.BaseStarsScene;

public final class GingerStand extends BaseStarsScene {
    private static int counter;

    public GingerStand() {
        super(2);
    }

    @Override
    public final void onEnter() {
        super.onEnter();
        loadAnimation("gingerWakesUp");
        gotoFrame(getFrames().size() - 1);
    }

    @Override
    public final void onFrame(int frameIndex) {
        counter += 1;
        slot.tick();
        // counter is static and survives new stand scenes; 80 and 35 share multiples such as 560,
        // where idle takes priority over blink.
        if (counter % 80 == 0) {
            slot.setNext(new GingerIdle());
        } else if (counter % 35 == 0) {
            slot.setNext(new GingerBlink());
        }
    }

    @Override
    public final Frame getNextFrame() {
        return takeFrame(frames.size());
    }
}
