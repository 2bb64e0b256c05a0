/*
 * Loops the idle animation, and on each frame callback whose index reaches the last frame it
 * queues TomStand as the slot's next scene.
 */
package com.ixtenix.superstarfree.tom;

import com.ixtenix.superstarfree.stars.BaseStarsScene;

public final class TomIdle extends BaseStarsScene {
    public TomIdle() {
        super(0);
    }

    @Override
    public final void onEnter() {
        super.onEnter();
        loadAnimation("tomIdle");
        startLoop();
    }

    @Override
    public final void onFrame(int frameIndex) {
        if (frameIndex >= frames.size() - 1) {
            slot.setNext(new TomStand());
        }
    }
}
