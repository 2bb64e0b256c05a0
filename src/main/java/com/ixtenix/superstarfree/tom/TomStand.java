/*
 * Holds the final wake-up frame as the standing pose and counts frame callbacks to decide when to
 * queue an idle or blink scene.
 */
package com.ixtenix.superstarfree.tom;

import com.ixtenix.engine.animation.Frame;
import com.ixtenix.superstarfree.stars.BaseStarsScene;

public final class TomStand extends BaseStarsScene {
    private static int counter;

    public TomStand() {
        super(0);
    }

    @Override
    public final void onEnter() {
        super.onEnter();
        loadAnimation("tomWakesUp");
        gotoFrame(getFrames().size() - 1);
    }

    @Override
    public final void onFrame(int frameIndex) {
        // counter is static and survives new stand scenes; 110 and 40 share multiples such as 440,
        // where idle takes priority over blink.
        counter += 1;
        if (counter % 110 == 0) {
            slot.setNext(new TomIdle());
        } else if (counter % 40 == 0) {
            slot.setNext(new TomBlink());
        }
    }

    @Override
    public final Frame getNextFrame() {
        return takeFrame(frames.size());
    }
}
