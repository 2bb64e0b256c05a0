/*
 * Fires OPEN_BUY_GC when the coin-balance line of an item row is clicked, gated on the whole
 * buttons line being enabled. No add-on is passed with it.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.view.View;

import com.ixtenix.talkingfriends.gui.view.wardrobe.WardrobeAction;

final class WardrobeItemButtonsLineBuyGCClickListener implements View.OnClickListener {

    final WardrobeItemButtonsLineView buttonsLine;

    WardrobeItemButtonsLineBuyGCClickListener(WardrobeItemButtonsLineView buttonsLine) {
        this.buttonsLine = buttonsLine;
    }

    @Override
    public final void onClick(View view) {
        if (buttonsLine.isEnabled()) {
            buttonsLine.stateManager.fire(WardrobeAction.OPEN_BUY_GC);
        }
    }

}
