/*
 * OK on the conversion-error dialog does the same reset as cancelling it: it hides the progress
 * panel and current target and calls showShareLabelAndScroll, then dismisses the dialog.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.DialogInterface;

final class ErrorOkClickListener implements DialogInterface.OnClickListener {

    final AviCreatorListener owner;

    /**
     * Constructor.
     */
    ErrorOkClickListener(AviCreatorListener owner) {
        this.owner = owner;
    }

        @Override
    public void onClick(DialogInterface dialog, int which) {
            owner.host.getProgressPanel().hide();
            owner.host.getCurrentTarget().hide();
            owner.host.showShareLabelAndScroll();
        dialog.dismiss();
    }

}
