/*
 * Works like the back listener, but fires whatever value the header's mode field holds, so the
 * action depends on the header's current mode. The ColorFilterTouchListener release handling
 * always runs first.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;
import com.ixtenix.talkingfriends.state.machine.StateMachine;

final class WardrobeHeaderTouchListener extends ColorFilterTouchListener {

    final WardrobeHeaderView header;
    final StateMachine stateManager;

    WardrobeHeaderTouchListener(WardrobeHeaderView header, StateMachine stateManager) {
        this.header = header;
        this.stateManager = stateManager;
    }

    @Override
    public final void onRelease(View view, MotionEvent event) {
        super.onRelease(view, event);
        if (header.isEnabled()) {
            // mode is read at release time, so a mode change made before the finger lifts decides
            // which action fires.
            stateManager.fire(header.mode);
        }
    }

}
