/*
 * Loops the blink animation, and on each frame callback whose index reaches the last frame it
 * queues AngelaStand as the slot's next scene.
 */
package com.ixtenix.superstarfree.angela;

import com.ixtenix.superstarfree.stars.BaseStarsScene;

public final class AngelaBlink extends BaseStarsScene {
    public AngelaBlink() {
        super(1);
    }

    @Override
    public final void onEnter() {
        super.onEnter();
        loadAnimation("angelaBlink");
        startLoop();
    }

    @Override
    public final void onFrame(int frameIndex) {
        if (frameIndex >= frames.size() - 1) {
            slot.setNext(new AngelaStand());
        }
    }
}
