/*
 * Runnable that replaces the items in an OffersView's adapter with a given list of offers, then
 * refreshes the view.
 */
package com.ixtenix.talkingfriends.gui.view;

import com.ixtenix.talkingfriends.offers.OfferProvider.Offer;

import java.util.List;

final class OfferListUpdater implements Runnable {
        
    final OffersView owner;
    final List offers;
    
    /**
     * Constructor.
     */
    OfferListUpdater(OffersView offersview, List list) {
        this.owner = offersview;
        this.offers = list;
    }


    @Override
    public void run() {
        owner.adapter.clear();

        // copy newly found offers into adapter
        if (offers != null) {
            // Each element is cast to Offer, so a list holding anything else throws
            // ClassCastException here.
            for (Offer offer : (List<Offer>) offers) {
                owner.adapter.add(offer);
            }
        }

        // The refresh and the empty check run under the owner's lock, and the empty-offers state
        // is shown only when the owner has a helper set.
        synchronized (owner.lock) {
            owner.updateAdapter();
            if (owner.adapter.isEmpty()) {
                if (owner.helper != null) {
                    owner.showEmptyOffers();
                }
            }
        }
    }

}
