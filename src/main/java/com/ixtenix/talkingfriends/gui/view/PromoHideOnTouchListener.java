/*
 * Touch listener for the promo close button: it keeps the base class's color-filter handling and,
 * on release, hides the PromoView it was built with.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;

final class PromoHideOnTouchListener extends ColorFilterTouchListener {

	final PromoView promo;
	
	PromoHideOnTouchListener(PromoView promoview) {
		this.promo = promoview;
	}
	
    @Override
    public void onRelease(View v, MotionEvent event) {
        super.onRelease(v, event);        
        promo.hide();               
    }
    
}
