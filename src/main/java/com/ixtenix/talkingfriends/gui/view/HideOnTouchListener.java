/*
 * Touch listener that keeps its base class's color-filter handling and, when the finger lifts,
 * hides the OffersView it was built with.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;

final class HideOnTouchListener extends ColorFilterTouchListener {
    
    final OffersView owner;
    
    /**
     * Constructor.
     */
    HideOnTouchListener(OffersView offersview) {
        owner = offersview;
    }


    @Override
    public void onRelease(View v, MotionEvent event) {
        super.onRelease(v, event);
        owner.hide();               
    }

        
}
