/*
 * Hides the update banner of a RecorderController; showUpdateApp posts it to run ten seconds after
 * the banner appears.
 */
package com.ixtenix.superstarfree.scene;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.ixtenix.superstarfree.R;

final class HideUpdateRunnable implements Runnable {

    final RecorderController controller;

    HideUpdateRunnable(RecorderController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if(controller.updateAppView != null && controller.updateAppView.getVisibility() == View.VISIBLE) {
            // The fade-out is set only when the view and all its ancestors are visible.
            if(controller.updateAppView.isShown())
                controller.updateAppView.setAnimation(AnimationUtils.loadAnimation(controller.activity, R.anim.fade_out));
            controller.updateAppView.setVisibility(View.GONE);
            if(controller.hideRunnable != null) {
                // Drops any still-queued post of the hide task and clears the controller's
                // reference to it.
                controller.updateAppView.removeCallbacks(controller.hideRunnable);
                controller.hideRunnable = null;
            }
        }
    }
}
