package com.ixtenix.talkingfriends;

/**
 * Told each time the promo screen has been shown.
 */
public interface PromoListener {
	/**
	 * This runs on every showing, so it may be called many times.
	 */
	void onPromoShown();
}
