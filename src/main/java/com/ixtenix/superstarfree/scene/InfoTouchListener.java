/*
 * On release of the info button, shows the info view, or the child mode overlay instead when the
 * application is in child mode; both run after the superclass release handling.
 */
package com.ixtenix.superstarfree.scene;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

final class InfoTouchListener extends ColorFilterTouchListener {

    final RecorderController controller;

    InfoTouchListener(RecorderController controller) {
        this.controller = controller;
    }

    @Override
    public void onRelease(View v, MotionEvent event) {
        super.onRelease(v, event);
        if (!TalkingFriendsApplication.isChildMode())
        {
            controller.activity.getInfoView().show();
        }
        else
        {
            controller.activity.getChildModeOverlay().show();
        }
    }
}
