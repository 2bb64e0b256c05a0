package com.ixtenix.superstarfree.promo;

import com.ixtenix.audio.BeepManager;
import com.ixtenix.audio.SoundDetector;

/**
 * Starts sound detection and waits for the next slot change. If slot 0 is still enabled after
 * that, it beeps and shows the promo video.
 */
final class TomSlotThread extends Thread {
    final PromoController owner;

    TomSlotThread(final PromoController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // If detection does not start, the thread skips waiting, gives its count back and goes
        // straight to the slot check.
        if (SoundDetector.startDetection()) {
            owner.lock.lock();
            try {
                // No while-loop guards this await, so a spurious wakeup also proceeds.
                owner.slotsChanged.await();
                // The count is lowered while the lock is held, the same lock slotsChanged belongs
                // to.
                owner.pendingStarts--;
            } catch (InterruptedException e) {
            } finally {
                owner.lock.unlock();
            }
        } else {
            owner.releaseStart();
        }

        // Slot 0 is rechecked after waking, as updateSlotStates may have disabled it meanwhile.
        if (owner.slots.get(0).enabled) {
            BeepManager.getInstance().playBeep(65);
            owner.showPromoVideo(true);
        }
    }
}
