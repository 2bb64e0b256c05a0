/*
 * When the hold-hint dialog is cancelled, this clears the host's holdHintDialog field so it no
 * longer refers to the closed dialog.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.DialogInterface;

final class RingtoneCancelListener implements DialogInterface.OnCancelListener {

    final RingtoneHoldTimer owner;

    /**
     * Constructor.
     */
    RingtoneCancelListener(RingtoneHoldTimer owner) {
        this.owner = owner;
    }

        @Override
    public void onCancel(DialogInterface dialog) {
            owner.host.holdHintDialog = null;
    }

}
