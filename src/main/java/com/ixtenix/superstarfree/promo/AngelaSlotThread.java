/*
 * Worker that resolveState starts for hint 3. It starts sound detection, waits under the
 * controller's lock for slotsChanged, then checks Angela's slot. The pendingStarts count that
 * resolveState raised is lowered after the wait, or through releaseStart when detection fails.
 */
package com.ixtenix.superstarfree.promo;

import com.ixtenix.audio.BeepManager;
import com.ixtenix.audio.SoundDetector;

final class AngelaSlotThread extends Thread {
    final PromoController owner;

    AngelaSlotThread(final PromoController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // As in TomSlotThread, pendingStarts is lowered after the wait, or at once when detection
        // does not start.
        if (SoundDetector.startDetection()) {
            owner.lock.lock();
            try {
                owner.slotsChanged.await();
                owner.pendingStarts--;
            } catch (InterruptedException e) {
            } finally {
                owner.lock.unlock();
            }
        } else {
            owner.releaseStart();
        }

        // Read after waking, so a dismissal applied by updateSlotStates before its signal
        // suppresses the beep and the forced video.
        if (owner.slots.get(1).enabled) {
            BeepManager.getInstance().playBeep(63);
            owner.showPromoVideo(true);
        }
    }
}
