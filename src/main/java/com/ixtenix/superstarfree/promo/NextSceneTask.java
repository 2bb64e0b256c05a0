/*
 * Defers handing a chosen scene to its slot: both are captured at construction and passed to the
 * slot's setAction when run.
 */
package com.ixtenix.superstarfree.promo;

import com.ixtenix.superstarfree.stars.BaseStarsScene;

/**
 * Plays the next scene of a slot.
 */
final class NextSceneTask implements Runnable {
    final PromoSlot slot;
    /**
     * Fixed when the task is built, so a later scene choice does not change what this run hands
     * over.
     */
    final BaseStarsScene next;

    NextSceneTask(PromoSlot slot, BaseStarsScene next) {
        this.slot = slot;
        this.next = next;
    }

    @Override
    public void run() {
        slot.setAction(next);
    }
}
