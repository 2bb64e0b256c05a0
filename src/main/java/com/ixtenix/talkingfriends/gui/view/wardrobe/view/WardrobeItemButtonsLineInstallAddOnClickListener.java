/*
 * Starts installing the row's add-on on a download-button click, unless MainProxy opens dialog -9
 * first.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.app.Dialog;
import android.view.View;

import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.gui.view.wardrobe.WardrobeAction;

final class WardrobeItemButtonsLineInstallAddOnClickListener implements View.OnClickListener {

    final WardrobeItemButtonsLineView buttonsLine;
    /**
     * Holds the dialog last returned by checkAndOpenDialog. While that dialog is still showing,
     * further clicks do nothing, so repeated taps do not open it again.
     */
    private Dialog dialog;

    WardrobeItemButtonsLineInstallAddOnClickListener(WardrobeItemButtonsLineView buttonsLine) {
        this.buttonsLine = buttonsLine;
    }

    @Override
    public final void onClick(View view) {
        if (buttonsLine.isEnabled() && buttonsLine.downloadButton.isEnabled()) {
            if (dialog == null || !dialog.isShowing()) {
                dialog = ((MainProxy) buttonsLine.getContext()).checkAndOpenDialog(-9);
                // A null result means no dialog opened. The button is then disabled to block
                // repeat taps, and INSTALL_ADDON fires with the add-on.
                if (dialog == null) {
                    buttonsLine.downloadButton.setEnabled(false);
                    buttonsLine.stateManager.fire(WardrobeAction.INSTALL_ADDON, buttonsLine.addOn);
                }
            }
        }
    }
}
