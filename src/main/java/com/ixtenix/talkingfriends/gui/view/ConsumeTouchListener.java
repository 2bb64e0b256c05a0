/*
 * Touch listener whose onTouch returns true for every event, so each touch counts as handled and
 * goes no further.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {

    final OffersView owner;
    
    /**
     * Constructor.
     */
    ConsumeTouchListener(OffersView offersview) {
        this.owner = offersview;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
    
}
