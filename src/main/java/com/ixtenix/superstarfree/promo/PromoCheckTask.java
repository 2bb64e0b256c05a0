package com.ixtenix.superstarfree.promo;

/**
 * Task queued on the media engine; shows an offer or a pending dialog if
 * one is available, else tries the promo video.
 */
final class PromoCheckTask implements Runnable {

    final PromoController owner;

    PromoCheckTask(final PromoController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Same body as PromoShowTask; queued on hint -2 instead of -1.
        if (owner.getActive()) {
            if (owner.main.getFunnetworksHandler().canShowNews(false)) {
                owner.main.getFunnetworksHandler().prepare();
                owner.shownCount++;
            } else if (owner.main.showPendingDialog(-1) != null) {
                // A non-null result from showPendingDialog counts as a showing.
                owner.shownCount++;
            } else {
                owner.tryShowPromo();
                owner.main.getSceneManager().show();
            }
        }
    }
}
