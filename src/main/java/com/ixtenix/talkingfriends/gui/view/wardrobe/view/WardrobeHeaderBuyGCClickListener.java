/*
 * Fires OPEN_BUY_GC on the state machine when the wardrobe header's buy-coins control is clicked,
 * but only while the header is enabled. On a disabled header the click does nothing.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.view.View;

import com.ixtenix.talkingfriends.gui.view.wardrobe.WardrobeAction;
import com.ixtenix.talkingfriends.state.machine.StateMachine;

final class WardrobeHeaderBuyGCClickListener implements View.OnClickListener {

    final WardrobeHeaderView header;
    final StateMachine stateManager;

    WardrobeHeaderBuyGCClickListener(WardrobeHeaderView header, StateMachine stateManager) {
        this.header = header;
        this.stateManager = stateManager;
    }

    @Override
    public final void onClick(View view) {
        // The header's enabled state gates the action, not the state of the clicked view.
        if (header.isEnabled()) {
            stateManager.fire(WardrobeAction.OPEN_BUY_GC);
        }
    }
}
