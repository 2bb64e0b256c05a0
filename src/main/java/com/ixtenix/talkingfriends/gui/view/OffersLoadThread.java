package com.ixtenix.talkingfriends.gui.view;

/**
 * Background thread whose only job is to call the owner's loadOffers off the calling thread.
 */
final class OffersLoadThread extends Thread {

    final OffersView owner;
    
    /**
     * Constructor.
     */
    OffersLoadThread(OffersView offersview, String string) {
        // The string is passed to Thread as the thread name.
        super(string);
        this.owner = offersview;
    }


    @Override
    public void run() {
        owner.loadOffers();
    }

}
