package com.ixtenix.superstarfree.promo;

import com.ixtenix.audio.BeepManager;
import com.ixtenix.engine.animation.AnimationThread;
import com.ixtenix.superstarfree.stars.BaseStarsScene;

public abstract class PromoSlot {

    final PromoController owner;
    /**
     * Starts true; set false by onDismiss (which updateSlotStates calls), reset to true only by a
     * null id list.
     */
    public boolean enabled;
    private long lastThrottleMillis;
    protected BaseStarsScene action;

    public PromoSlot(final PromoController owner) {
        this.owner = owner;
        this.enabled = true;
    }

    /** Plays the scene unless the current one has a higher priority. */
    public final synchronized void setAction(final BaseStarsScene action) {
        // Equal priority replaces the current scene; a lower one is dropped silently.
        if (this.action == null || this.action.getPriority() <= action.getPriority()) {
            // The replaced scene is handed over, then this slot is attached before playing.
            action.setReplaced(this.action);
            action.setSlot(this);
            action.play();

            this.action = action;
        }
    }

    /** Set by start, which the first frame of a sleeping scene calls. */
    public boolean started;

    public final void start() {
        started = true;
        sendThrottledEvent();
    }

    public final void tick() {
        sendThrottledEvent();
    }

    /**
     * Called by a playing scene from the animation thread; the switch runs on the main thread,
     * outside the animation's locks.
     */
    public final void setNext(final BaseStarsScene next) {
        AnimationThread.postOnMainThread(new NextSceneTask(this, next));
    }

    public abstract void onShow();

    public abstract void onDismiss();

    public abstract void onIdle();

    /** Plays the default beep at most once every 30 seconds. */
    public final void sendThrottledEvent() {
        if (!owner.main.isStartupPending()) {
            long now = System.currentTimeMillis();
            // Example: with a last beep at 10,000 ms, the next plays no sooner than 40,000 ms.
            if (now - lastThrottleMillis >= 30 * 1000) {
                lastThrottleMillis = now;

                BeepManager.getInstance().playBeepTimed(BeepManager.defaultBeep);
            }
        }
    }
}
