/*
 * Handles the retry button in an item row's error layout. It fires INSTALL_ADDON again for the
 * same add-on, which is the same action the download button sends.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.view.View;

import com.ixtenix.talkingfriends.gui.view.wardrobe.WardrobeAction;

final class WardrobeItemButtonsLineRetryClickListener implements View.OnClickListener {

    final WardrobeItemButtonsLineView buttonsLine;

    WardrobeItemButtonsLineRetryClickListener(WardrobeItemButtonsLineView buttonsLine) {
        this.buttonsLine = buttonsLine;
    }

    @Override
    public final void onClick(View v) {
        if (buttonsLine.isEnabled() && buttonsLine.errorRetryButton.isEnabled()) {
            // Disabling the retry button first means a second tap is ignored until the button is
            // enabled again.
            buttonsLine.errorRetryButton.setEnabled(false);
            buttonsLine.stateManager.fire(WardrobeAction.INSTALL_ADDON, buttonsLine.addOn);
        }
    }
}
