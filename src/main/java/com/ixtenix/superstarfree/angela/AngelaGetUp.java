/*
 * Plays the wake-up animation at delay 10; when the frame index reaches the last frame, it lowers
 * delay to 5 and queues AngelaStand on the slot.
 */
package com.ixtenix.superstarfree.angela;

import com.ixtenix.superstarfree.stars.BaseStarsScene;

public final class AngelaGetUp extends BaseStarsScene {
    public AngelaGetUp() {
        super(1);
        delay = 10;
    }

    @Override
    public final void onEnter() {
        super.onEnter();
        loadAnimation("angelaWakesUp");
        startLoop();
    }

    @Override
    public final void onFrame(int frameIndex) {
        if (frameIndex >= frames.size() - 1) {
            delay = 5;
            slot.setNext(new AngelaStand());
        }
    }
}
