/*
 * Supplies offer rows for a list. Each row is a WardrobeOfferItemView inflated from a layout,
 * wired to the state machine once and then bound to the offer at its position.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.offers.OfferProvider.Offer;
import com.ixtenix.talkingfriends.state.machine.StateMachine;

final class OfferListAdapter extends ArrayAdapter<Offer> {
	final WardrobeOffersView offersView;
	final StateMachine stateMachine;

	OfferListAdapter(WardrobeOffersView wardrobeOffersView,
			Context context, StateMachine stateMachine) {
		// Resource id 0 is passed because getView inflates the rows itself instead of using the
		// base adapter's layout.
		super(context, 0);
		this.offersView = wardrobeOffersView;
		this.stateMachine = stateMachine;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Only newly inflated rows get initialize; recycled rows keep their earlier wiring and are
		// just rebound to the new offer.
		if (view == null) {
			view = View.inflate(this.offersView.getContext(),
					R.layout.wardrobe_offer_item, null);
			((WardrobeOfferItemView) view).initialize(this.stateMachine);
		}
		((WardrobeOfferItemView) view).bind(getItem(position));
		return view;
	}
}
