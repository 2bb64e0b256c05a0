/*
 * Binds slot index 1 of PromoController to Angela scenes: sleeping when shown, getting up when
 * dismissed and standing when idle, each passed through setAction's priority check.
 */
package com.ixtenix.superstarfree.promo;

import com.ixtenix.superstarfree.angela.AngelaGetUp;
import com.ixtenix.superstarfree.angela.AngelaSleep;
import com.ixtenix.superstarfree.angela.AngelaStand;

public final class AngelaSlot extends PromoSlot {
    public AngelaSlot(final PromoController owner) {
        super(owner);
    }

    @Override
    public void onShow() {
        setAction(new AngelaSleep());
    }

    @Override
    public void onDismiss() {
        // Cleared first, so updateSlotStates skips this slot for later ids until a null id list
        // re-enables it.
        this.enabled = false;
        setAction(new AngelaGetUp());
    }

    @Override
    public void onIdle() {
        setAction(new AngelaStand());
    }
}
