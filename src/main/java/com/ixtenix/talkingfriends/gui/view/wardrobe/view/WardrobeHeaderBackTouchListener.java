/*
 * Handles release on the wardrobe header's back control. The ColorFilterTouchListener base handles
 * the release first; BACK then fires on the state machine, but only while the header is enabled.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;
import com.ixtenix.talkingfriends.gui.view.wardrobe.WardrobeAction;
import com.ixtenix.talkingfriends.state.machine.StateMachine;

final class WardrobeHeaderBackTouchListener extends ColorFilterTouchListener {

    final WardrobeHeaderView header;
    final StateMachine stateManager;

    WardrobeHeaderBackTouchListener(WardrobeHeaderView header, StateMachine stateManager) {
        this.header = header;
        this.stateManager = stateManager;
    }

    @Override
    public final void onRelease(View view, MotionEvent event) {
        // The base release runs before the enabled check, so its handling still happens when the
        // header is disabled and no action fires.
        super.onRelease(view, event);
        if (header.isEnabled()) {
            stateManager.fire(WardrobeAction.BACK);
        }
    }
}
