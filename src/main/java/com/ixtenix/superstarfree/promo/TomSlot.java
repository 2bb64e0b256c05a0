/*
 * Binds slot index 0 of PromoController to Tom scenes: sleeping when shown, getting up when
 * dismissed and standing when idle, each passed through setAction's priority check.
 */
package com.ixtenix.superstarfree.promo;

import com.ixtenix.superstarfree.tom.TomGetUp;
import com.ixtenix.superstarfree.tom.TomSleep;
import com.ixtenix.superstarfree.tom.TomStand;

public final class TomSlot extends PromoSlot {
    public TomSlot(final PromoController owner) {
        super(owner);
    }

    @Override
    public void onShow() {
        setAction(new TomSleep());
    }

    @Override
    public void onDismiss() {
        // Cleared first, so updateSlotStates skips this slot for later ids until a null id list
        // re-enables it.
        this.enabled = false;
        setAction(new TomGetUp());
    }

    @Override
    public void onIdle() {
        setAction(new TomStand());
    }
}
