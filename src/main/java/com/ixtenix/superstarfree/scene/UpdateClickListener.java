/*
 * When the update banner is clicked, opens the update URL with a VIEW intent and then finishes the
 * activity.
 */
package com.ixtenix.superstarfree.scene;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class UpdateClickListener implements android.view.View.OnClickListener {

    final RecorderController controller;

    UpdateClickListener(RecorderController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View c) {
        // Passes true to takeUpdateUrl, where showUpdateApp passes false.
        controller.activity.startActivity(new Intent("android.intent.action.VIEW",
                Uri.parse(controller.activity.getGridManager().takeUpdateUrl(true))));
        controller.activity.finish();
    }
}
