/*
 * ArrayAdapter of offers that renders each row as a wardrobe offer item view, inflating a new view
 * only when no recycled one is handed in.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.gui.view.wardrobe.view.WardrobeOfferItemView;
import com.ixtenix.talkingfriends.offers.OfferProvider.Offer;

/**
 * Rows of the offers popup: image, title, required action and points; taps go to the list's item
 * click listener.
 */
final class OfferItemAdapter extends ArrayAdapter<Offer> {

    OfferItemAdapter(Context context) {
        // Resource id 0 because getView inflates its own layout and never uses the ArrayAdapter
        // default.
        super(context, 0);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        WardrobeOfferItemView view = (WardrobeOfferItemView) convertView;
        if (view == null) {
            view = (WardrobeOfferItemView) View.inflate(getContext(), R.layout.wardrobe_offer_item, null);
            view.initialize(null);
            // The row is made non-clickable so it does not consume the tap.
            view.setClickable(false);
        }
        // Binding runs for new and recycled views alike, so a reused row always shows the offer at
        // this position.
        view.bind(getItem(position));
        return view;
    }
}
