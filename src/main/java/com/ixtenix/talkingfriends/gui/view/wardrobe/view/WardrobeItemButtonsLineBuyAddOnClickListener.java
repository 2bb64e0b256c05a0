/*
 * Starts a purchase of the row's add-on when its price line is clicked. It fires BUY_ADDON with
 * buttonsLine.addOn as the payload.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.view.View;

import com.ixtenix.talkingfriends.gui.view.wardrobe.WardrobeAction;

final class WardrobeItemButtonsLineBuyAddOnClickListener implements View.OnClickListener {

    final WardrobeItemButtonsLineView buttonsLine;

    WardrobeItemButtonsLineBuyAddOnClickListener(WardrobeItemButtonsLineView buttonsLine) {
        this.buttonsLine = buttonsLine;
    }

    @Override
    public final void onClick(View view) {
        if (buttonsLine.isEnabled() && buttonsLine.priceLine.isEnabled()) {
            // Disabling the price line before firing makes later clicks fail the isEnabled check
            // until the line is enabled again, so one purchase sends one action.
            buttonsLine.priceLine.setEnabled(false);
            buttonsLine.stateManager.fire(WardrobeAction.BUY_ADDON, buttonsLine.addOn);
        }
    }
}
