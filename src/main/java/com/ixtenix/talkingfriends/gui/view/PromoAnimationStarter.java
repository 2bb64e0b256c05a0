/*
 * Runnable that starts the given frame animation when it runs; PromoView posts it to the slide
 * image, so start() runs later on the UI thread.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.graphics.drawable.AnimationDrawable;

final class PromoAnimationStarter implements Runnable {
	
	final PromoView promo;
    final AnimationDrawable animation;

	PromoAnimationStarter(PromoView promoView, AnimationDrawable animation) {
		this.promo = promoView;
		this.animation = animation;
	}
	
	@Override
	public void run() {
		animation.start();
	}
	
}
