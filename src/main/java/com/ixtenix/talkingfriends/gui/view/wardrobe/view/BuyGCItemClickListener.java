/*
 * Turns a tap on a gold-coin pack row into a BUY_GC_ITEM action on the state machine, unless the
 * row is disabled or the hosting MainProxy opens a blocking dialog first. The pack type decides
 * which dialog ids are checked. A non-null result from checkAndOpenDialog means a dialog was
 * shown, and the purchase is then skipped for this tap.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.view.View;

import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.gui.view.wardrobe.WardrobeAction;
import com.ixtenix.talkingfriends.state.machine.StateMachine;

final class BuyGCItemClickListener implements View.OnClickListener {

    final WardrobeBuyGCItemView buyGCItemView;
    final StateMachine stateManager;

    BuyGCItemClickListener(WardrobeBuyGCItemView buyGCItemView, StateMachine stateManager) {
        this.buyGCItemView = buyGCItemView;
        this.stateManager = stateManager;
    }

    @Override
    public final void onClick(View v) {
        if (buyGCItemView.isEnabled()) {
            // canStart stays true for any pack type not listed in the switch, so those types fire
            // with no dialog check at all.
            boolean canStart = true;

            switch (buyGCItemView.item.getGoldCoinsPack()) {
                case STACK:
                case POUCH:
                case BAG:
                case CHEST:
                // Casting getContext to MainProxy requires the row to be inflated in a MainProxy
                // context; any other context throws ClassCastException on tap.
                case VAULT: {
                    // the second dialog is only checked when the first one is not shown
                    if (((MainProxy) buyGCItemView.getContext()).checkAndOpenDialog(-11) != null
                            || ((MainProxy) buyGCItemView.getContext()).checkAndOpenDialog(-14) != null) {
                        canStart = false;
                    }

                    break;
                }
                case SUBSCRIBE_TO_PUSH:
                case OFFERWALL: {
                    if (((MainProxy) buyGCItemView.getContext()).checkAndOpenDialog(-9) != null) {
                        canStart = false;
                    }

                    break;
                }
                default:
                    break;
            }

            if (canStart) {
                // The row's item goes along as the action payload, so the state machine knows
                // which pack was chosen.
                stateManager.fire(WardrobeAction.BUY_GC_ITEM, buyGCItemView.item);
            }
        }
    }

}
