/*
 * Base for on/off switches that start disabled. enable and disable call Util.checkThread before
 * changing the flag, while isEnabled reads it without that check.
 */
package com.ixtenix.talkingfriends.toggle;

import com.ixtenix.funnetworks.util.Util;

public abstract class Toggle {
    private boolean enabled = false;

    public void enable() {
        Util.checkThread();
        this.enabled = true;
    }

    public void disable() {
        Util.checkThread();
        this.enabled = false;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName();
    }
}
