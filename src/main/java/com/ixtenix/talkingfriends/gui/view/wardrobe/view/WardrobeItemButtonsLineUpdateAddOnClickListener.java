/*
 * Fires UPDATE_ADDON for the row's add-on when the update button is clicked, provided both the
 * buttons line and the update button are enabled.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.view.View;

import com.ixtenix.talkingfriends.gui.view.wardrobe.WardrobeAction;

final class WardrobeItemButtonsLineUpdateAddOnClickListener implements View.OnClickListener {

    final WardrobeItemButtonsLineView buttonsLine;

    WardrobeItemButtonsLineUpdateAddOnClickListener(WardrobeItemButtonsLineView buttonsLine) {
        this.buttonsLine = buttonsLine;
    }

    @Override
    public final void onClick(View view) {
        if (buttonsLine.isEnabled() && buttonsLine.updateButton.isEnabled()) {
            // The update button is disabled before firing, so a quick second tap cannot send the
            // action twice.
            buttonsLine.updateButton.setEnabled(false);
            buttonsLine.stateManager.fire(WardrobeAction.UPDATE_ADDON, buttonsLine.addOn);
        }
    }
}
