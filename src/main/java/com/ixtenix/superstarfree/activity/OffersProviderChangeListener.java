/*
 * Marks the owning Preferences screen as having changed offer providers and accepts the new value,
 * so the offers are re-initialised when that screen pauses.
 */
package com.ixtenix.superstarfree.activity;

import android.preference.Preference;

final class OffersProviderChangeListener implements Preference.OnPreferenceChangeListener {
    final Preferences owner;

    OffersProviderChangeListener(Preferences preferences) {
        owner = preferences;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        owner.offersChanged = true;
        return true;
    }
}
