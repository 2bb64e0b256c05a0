/*
 * On release of the grid button, opens the grid view. When the grid has an HTML URL but no network
 * is connected, it shows popup -8 instead.
 */
package com.ixtenix.superstarfree.scene;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;

final class GridButtonTouchListener extends ColorFilterTouchListener {

    final RecorderController controller;

    GridButtonTouchListener(RecorderController controller) {
        this.controller = controller;
    }

    @Override
    public void onRelease(View v, MotionEvent event) {
        super.onRelease(v, event);
        // A null grid URL skips the network check, so the grid view opens even offline.
        if(GridManager.getGridHtmlUrl(controller.activity) != null && !AppUtils.isNetworkConnected(controller.activity)) {
            controller.activity.showPopup(-8);
        } else {
            controller.activity.getGridView().show();
        }
    }
}
