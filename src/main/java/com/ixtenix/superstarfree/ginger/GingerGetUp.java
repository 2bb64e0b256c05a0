/*
 * Plays the wake-up animation at delay 10; when the frame index reaches the last frame, it lowers
 * delay to 5 and queues GingerStand on the slot.
 */
package com.ixtenix.superstarfree.ginger;

import com.ixtenix.superstarfree.stars.BaseStarsScene;

public final class GingerGetUp extends BaseStarsScene {
    public GingerGetUp() {
        super(2);
        delay = 10;
    }

    @Override
    public final void onEnter() {
        super.onEnter();
        loadAnimation("gingerWakesUp");
        startLoop();
    }

    @Override
    public final void onFrame(int frameIndex) {
        if (frameIndex >= frames.size() - 1) {
            delay = 5;
            slot.setNext(new GingerStand());
        }
    }
}
