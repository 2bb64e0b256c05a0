/*
 * Animation played by resolveState for hint -1. When it plays, it calls onShow on every slot
 * whatever its enabled flag, so each friend sleeps unless a higher-priority scene holds the slot.
 */
package com.ixtenix.superstarfree.promo;

import com.ixtenix.talkingfriends.speechanimation.FileSpeechAnimation;
import com.ixtenix.state.StateMachine;

/**
 * Task that runs all slots.
 */
final class RunAllSlotsTask extends FileSpeechAnimation {
    final PromoController owner;

    RunAllSlotsTask(PromoController owner, StateMachine machine, String renderer) {
        super(machine, null, renderer, 0);
        this.owner = owner;
    }

    @Override
    public void onPlay() {
        for (PromoSlot slot : owner.slots) {
            slot.onShow();
        }
    }
}
