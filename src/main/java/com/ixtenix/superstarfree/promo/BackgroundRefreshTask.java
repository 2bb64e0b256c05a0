/*
 * Animation played by resolveState for hint -2. When it starts playing, it walks every controller
 * slot, showing each enabled one with its sleeping scene and each disabled one with its standing
 * scene.
 */
package com.ixtenix.superstarfree.promo;

import com.ixtenix.state.StateMachine;
import com.ixtenix.talkingfriends.speechanimation.FileSpeechAnimation;

/**
 * Background animation that shows enabled slots and idles the others.
 */
final class BackgroundRefreshTask extends FileSpeechAnimation {
    final PromoController owner;

    BackgroundRefreshTask(PromoController owner, StateMachine machine, String renderer) {
        super(machine, null, renderer, 0);
        this.owner = owner;
    }

    @Override
    public void onPlay() {
        for (PromoSlot slot : owner.slots) {
            if (slot.enabled) {
                slot.onShow();
            } else {
                slot.onIdle();
            }
        }
    }
}
