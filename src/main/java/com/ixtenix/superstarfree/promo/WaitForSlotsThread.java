/*
 * Worker that resolveState starts for hint 34. When sound detection starts, it waits on
 * slotsChanged and then lowers pendingStarts, checking no slot.
 */
package com.ixtenix.superstarfree.promo;

import com.ixtenix.audio.SoundDetector;

final class WaitForSlotsThread extends Thread {
    final PromoController owner;

    WaitForSlotsThread(final PromoController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (SoundDetector.startDetection()) {
            owner.lock.lock();
            try {
                // Lowered only after a signal from updateSlotStates; an interrupt returns without
                // lowering it, and finally still unlocks.
                owner.slotsChanged.await();
                owner.pendingStarts--;
            } catch (InterruptedException e) {
                return;
            } finally {
                owner.lock.unlock();
            }
        }
    }
}
