package com.ixtenix.superstarfree.stars;

import com.ixtenix.engine.animation.AnimationSequence;
import com.ixtenix.engine.animation.Frame;
import com.ixtenix.superstarfree.promo.PromoSlot;

import java.io.FilenameFilter;

/**
 * A scene of one friend on the stage. play() adds it to the running background animation, which
 * asks it for a frame every 100 ms; each frame is held for delay of those ticks. onEnter loads the
 * frames when it joins, onFrame sees each new frame, and the slot it plays for picks the
 * next scene.
 */
public abstract class BaseStarsScene extends AnimationSequence {

    /**
     * Ticks each frame is held. Declared here so it stays apart from AnimationSequence.delay, which
     * the video recorder uses to count recorded frames.
     */
    protected int delay = 1;

    /** The slot this scene plays for. */
    protected PromoSlot slot;

    /** The scene this one replaces; it stops when this one plays. */
    private BaseStarsScene replaced;

    /**
     * This frame is returned on every tick until hold runs out. It is null before the first fetch.
     */
    private Frame current;
    /**
     * Ticks left on current. It starts at 0, so the first nextFrame call fetches a frame at once.
     */
    private int hold;
    /**
     * True once the frame at frameIndex has been returned. gotoFrame clears it, so that frame is
     * returned before stepping on.
     */
    private boolean taken;

    public BaseStarsScene(int priority) {
        super((byte) 0);
        this.priority = priority;
    }

    /**
     * Called when the scene joins the running animation; loads its frames.
     */
    public void onEnter() {
    }

    /**
     * Called with the index of every new frame.
     */
    public void onFrame(int frameIndex) {
    }

    /**
     * Gives the next frame; by default steps through the loop set by startLoop.
     */
    public Frame getNextFrame() {
        // The loop wraps only after its last frame has been returned. With loopStart 0 and loopEnd
        // 4 the frames run 0, 1, 2, 3, 0, 1.
        if (taken && frameIndex + 1 >= loopEnd) {
            gotoFrame(loopStart);
        }
        return takeFrame(loopEnd);
    }

    @Override
    public final void onBegin() {
        // onBegin is final, so subclasses load their frames in onEnter, which runs after
        // AnimationSequence.onBegin.
        super.onBegin();
        onEnter();
    }

    /**
     * Gathers the frames of the folder as well as their paths.
     */
    @Override
    public AnimationSequence loadAnimationFiltered(String animFolder, FilenameFilter filter) {
        super.loadAnimationFiltered(animFolder, filter);
        // appendAll runs only for a named folder. A null folder leaves the frames as the
        // superclass left them.
        if (animFolder != null) {
            appendAll();
        }
        return this;
    }

    /**
     * Plays every frame from the first, over and over.
     */
    protected final void startLoop() {
        loopStart = 0;
        loopEnd = frames.size();
        gotoFrame(0);
    }

    /**
     * Makes the given frame the next one taken.
     */
    protected final void gotoFrame(int index) {
        frameIndex = index;
        taken = false;
    }

    protected final Frame frameAt(int index) {
        return frames.get(index);
    }

    /**
     * Takes the current frame and moves on, staying on the last frame before end.
     */
    protected final Frame takeFrame(int end) {
        // The index steps on only after the current frame was returned and a later one exists
        // below end. With end 3 the frames come 0, 1, 2, 2, 2.
        if (taken && frameIndex + 1 < end) {
            frameIndex++;
        }
        taken = true;
        return frames.get(frameIndex);
    }

    public final void setReplaced(BaseStarsScene replaced) {
        this.replaced = replaced;
    }

    public final void setSlot(PromoSlot slot) {
        this.slot = slot;
    }

    /**
     * Stops the scene this one replaces and adds this one to the running animation.
     */
    public final void play() {
        if (replaced != null) {
            // The replaced scene stops before this one joins. The reference is then dropped, so a
            // second play() cancels nothing.
            replaced.cancel();
            replaced = null;
        }
        addToCurrentSequence();
    }

    @Override
    public final Frame nextFrame() {
        frameRequested = false;
        // An empty frame list cancels the scene before getNextFrame could read frames.get(0).
        if (cancelled || frames.isEmpty()) {
            cancel();
            return null;
        }
        // With delay 3, new frames are fetched on ticks 1, 4 and 7, so each shows for 300 ms. A
        // delay of 1 or less fetches a frame every tick.
        if (--hold <= 0) {
            hold = delay;
            current = getNextFrame();
            // onFrame gets the index after getNextFrame has moved it, so it is the index of the
            // frame just fetched.
            onFrame(frameIndex);
        }
        // onFrame may have replaced this scene
        return cancelled ? null : current;
    }
}
