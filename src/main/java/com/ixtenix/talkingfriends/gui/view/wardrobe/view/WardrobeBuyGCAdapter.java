/*
 * Supplies WardrobeBuyGCItemView rows for a list of BuyGcItem entries. It reuses the recycled row
 * the list offers and inflates a new one only when there is none. As a result, initialize runs
 * once per created row, while bindItem runs on every call.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.gui.view.wardrobe.model.BuyGcItem;
import com.ixtenix.talkingfriends.state.machine.StateMachine;

final class WardrobeBuyGCAdapter extends ArrayAdapter<BuyGcItem> {

    final WardrobeBuyGCView buyGCView;
    final StateMachine stateManager;

    WardrobeBuyGCAdapter(WardrobeBuyGCView buyGCView, Context context, StateMachine stateManager) {
        // Resource id 0 is passed because getView builds its rows itself instead of letting
        // ArrayAdapter inflate a layout.
        super(context, 0);
        this.buyGCView = buyGCView;
        this.stateManager = stateManager;

    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        WardrobeBuyGCItemView buyGCItemView = (WardrobeBuyGCItemView) convertView;

        if (buyGCItemView == null) {
            // The layout root must be a WardrobeBuyGCItemView, or this cast fails.
            buyGCItemView = (WardrobeBuyGCItemView) View.inflate(buyGCView.getContext(), R.layout.wardrobe_buy_gc_item, null);
            buyGCItemView.initialize(stateManager);
        }

        buyGCItemView.bindItem(getItem(position));

        return buyGCItemView;
    }

}
