package com.ixtenix.talkingfriends.gui.view;

/**
 * Background thread whose only job is to call the owner's loadOffers off the calling thread.
 */
final class OffersLoadThread extends Thread {

    final OffersView owner;
    
    /**
     * Constructor.
     */
    OffersLoadThread(OffersView offersview, String name) {
        // The name is passed to Thread as the thread name.
        super(name);
        this.owner = offersview;
    }


    @Override
    public void run() {
        owner.loadOffers();
    }

}
