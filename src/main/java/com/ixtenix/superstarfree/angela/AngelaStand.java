/*
 * Holds the final wake-up frame as the standing pose and counts frame callbacks to decide when to
 * queue an idle or blink scene.
 */
package com.ixtenix.superstarfree.angela;

import com.ixtenix.engine.animation.Frame;
import com.ixtenix.superstarfree.stars.BaseStarsScene;

public final class AngelaStand extends BaseStarsScene {
    private static int counter;

    public AngelaStand() {
        super(1);
    }

    @Override
    public final void onEnter() {
        super.onEnter();
        loadAnimation("angelaWakesUp");
        gotoFrame(getFrames().size() - 1);
    }

    @Override
    public final void onFrame(int frameIndex) {
        // counter is static, so it keeps counting across stand scenes; 130 and 50 share multiples
        // such as 650, where idle takes priority over blink.
        counter += 1;
        if (counter % 130 == 0) {
            slot.setNext(new AngelaIdle());
        } else if (counter % 50 == 0) {
            slot.setNext(new AngelaBlink());
        }
    }

    @Override
    public final Frame getNextFrame() {
        return takeFrame(frames.size());
    }
}
