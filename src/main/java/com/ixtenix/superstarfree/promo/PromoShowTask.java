package com.ixtenix.superstarfree.promo;

/**
 * Task queued on the media engine; shows an offer or a pending dialog if
 * one is available, else tries the promo video.
 */
final class PromoShowTask implements Runnable {

    final PromoController owner;

    PromoShowTask(final PromoController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Does nothing once the controller is no longer the active state.
        if (owner.getActive()) {
            if (owner.main.getFunnetworksHandler().canShowNews(false)) {
                owner.main.getFunnetworksHandler().prepare();
                // Offer and dialog both count as shown, which stops later non-forced promo videos.
                owner.shownCount++;
            } else if (owner.main.showPendingDialog(-1) != null) {
                owner.shownCount++;
            } else {
                // The promo video is tried only when no offer or dialog was shown.
                owner.tryShowPromo();
                owner.main.getSceneManager().show();
            }
        }
    }
}
