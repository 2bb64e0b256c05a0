/*
 * Cancelling the conversion-error dialog hides the host's progress panel and current target, then
 * calls showShareLabelAndScroll.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.DialogInterface;

final class ErrorCancelListener implements DialogInterface.OnCancelListener {

    final AviCreatorListener owner;

    /**
     * Constructor.
     */
    ErrorCancelListener(AviCreatorListener owner) {
        this.owner = owner;
    }

        @Override
    public void onCancel(DialogInterface dialog) {
            owner.host.getProgressPanel().hide();
            owner.host.getCurrentTarget().hide();
            owner.host.showShareLabelAndScroll();
    }

}
