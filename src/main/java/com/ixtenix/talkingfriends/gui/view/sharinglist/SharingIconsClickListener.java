/*
 * Forwards a tap on the grid to the state machine by firing the tapped item's action, with the
 * item itself as the argument.
 */
package com.ixtenix.talkingfriends.gui.view.sharinglist;

import android.view.View;
import android.widget.AdapterView;

import com.ixtenix.talkingfriends.state.machine.StateMachine;

final class SharingIconsClickListener implements AdapterView.OnItemClickListener {
    final SharingIconsView view;
    final StateMachine handler;

    SharingIconsClickListener(SharingIconsView view, StateMachine mainHandler) {
        this.view = view;
        this.handler = mainHandler;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item from the owning grid's adapter; this.view is needed because the parameter
        // named view hides the field.
        SharingItem item = this.view.adapter.getItem(position);
        handler.fire(item.getAction(), item);
    }
}
