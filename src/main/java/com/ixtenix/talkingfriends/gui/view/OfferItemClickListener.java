package com.ixtenix.talkingfriends.gui.view;

import android.view.View;
import android.widget.AdapterView;

import com.ixtenix.talkingfriends.offers.OfferProvider.Offer;
import com.ixtenix.talkingfriends.offers.Offers;

/**
 * Starts the tapped offer and, if the provider asks for it, closes the offer list.
 */
final class OfferItemClickListener implements AdapterView.OnItemClickListener {

    final OffersView owner;
    
    /**
     * Constructor.
     */
    OfferItemClickListener(OffersView offersview) {
        this.owner = offersview;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the owner's adapter, so the list must be backed by that adapter.
        Offer offer = owner.adapter.getItem(position);
        
        // The action is marked as an unlock before the offer starts, so the provider sees that
        // state during startOffer.
        Offers.setCurrActionIsUnlock();

        // start offer
        try {
            Offers.provider.startOffer(offer);
        } catch (Exception e) {
            // A failing offer start is only printed; the close check below still runs.
            e.printStackTrace();         
        }
        
        // close offers, if necessary (depends on offer provider)
        if (Offers.provider.shouldCloseOffers()) {
            owner.hide();
        }
    }

}
