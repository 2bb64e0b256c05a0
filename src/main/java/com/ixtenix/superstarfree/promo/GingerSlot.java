/*
 * Binds slot index 2 of PromoController to Ginger scenes: sleeping when shown, getting up when
 * dismissed and standing when idle, each passed through setAction's priority check.
 */
package com.ixtenix.superstarfree.promo;

import com.ixtenix.superstarfree.ginger.GingerGetUp;
import com.ixtenix.superstarfree.ginger.GingerSleep;
import com.ixtenix.superstarfree.ginger.GingerStand;

public final class GingerSlot extends PromoSlot {
    public GingerSlot(final PromoController owner) {
        super(owner);
    }

    @Override
    public void onShow() {
        setAction(new GingerSleep());
    }

    @Override
    public void onDismiss() {
        // Cleared first, so updateSlotStates skips this slot for later ids until a null id list
        // re-enables it.
        this.enabled = false;
        setAction(new GingerGetUp());
    }

    @Override
    public void onIdle() {
        setAction(new GingerStand());
    }
}
