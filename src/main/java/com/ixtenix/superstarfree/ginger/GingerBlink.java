/*
 * Loops the blink animation, and on each frame callback whose index reaches the last frame it
 * queues GingerStand as the slot's next scene.
 */
package com.ixtenix.superstarfree.ginger;

import com.ixtenix.superstarfree.stars.BaseStarsScene;

public final class GingerBlink extends BaseStarsScene {
    public GingerBlink() {
        super(2);
    }

    @Override
    public final void onEnter() {
        super.onEnter();
        loadAnimation("gingerBlink");
        startLoop();
    }

    @Override
    public final void onFrame(int frameIndex) {
        if (frameIndex >= frames.size() - 1) {
            slot.setNext(new GingerStand());
        }
    }
}
