/*
 * OK on the hold-hint dialog clears the host's holdHintDialog field before dismissing the dialog,
 * so the host keeps no reference to a closed hint.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.DialogInterface;

final class RingtoneOkClickListener implements DialogInterface.OnClickListener {

    final RingtoneHoldTimer owner;

    /**
     * Constructor.
     */
    RingtoneOkClickListener(RingtoneHoldTimer owner) {
        this.owner = owner;
    }

        @Override
    public void onClick(DialogInterface dialog, int which) {
            owner.host.holdHintDialog = null;
        dialog.dismiss();
    }

}
