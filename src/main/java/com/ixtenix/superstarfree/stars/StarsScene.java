package com.ixtenix.superstarfree.stars;

import com.ixtenix.engine.animation.Frame;

/**
 * The stars that flash over the stage on a sound button: plays once, then ends.
 */
public final class StarsScene extends BaseStarsScene {

    private boolean ended;

    public StarsScene() {
        super(3);
    }

    @Override
    public final void onEnter() {
        super.onEnter();
        loadAnimation("stars");
        startLoop();
    }

    @Override
    public final Frame getNextFrame() {
        // Only onFrame sets ended, so the last frame still shows for delay ticks before this call
        // cancels the scene.
        if (ended) {
            cancel();
            return null;
        }
        return super.getNextFrame();
    }

    @Override
    public final void onFrame(int frameIndex) {
        // This fires once the last frame is fetched. With a single frame, the scene ends after
        // showing frame 0.
        if (frameIndex >= frames.size() - 1) {
            ended = true;
        }
    }
}
