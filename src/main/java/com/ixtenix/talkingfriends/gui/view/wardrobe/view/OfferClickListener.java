/*
 * Fires OFFER_CLICK with the item view's offer when the view is clicked, but only while the item
 * view is enabled; a disabled view ignores the click.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.view.View;

import com.ixtenix.talkingfriends.gui.view.wardrobe.WardrobeAction;
import com.ixtenix.talkingfriends.state.machine.StateMachine;

final class OfferClickListener implements View.OnClickListener {
	final WardrobeOfferItemView itemView;
	final StateMachine stateMachine;

	OfferClickListener(WardrobeOfferItemView wardrobeOfferItemView,
			StateMachine stateMachine) {
		this.itemView = wardrobeOfferItemView;
		this.stateMachine = stateMachine;
	}

	@Override
	public final void onClick(View view) {
		if (this.itemView.isEnabled()) {
			this.stateMachine.fire(WardrobeAction.OFFER_CLICK, this.itemView.offer);
		}
	}
}
