package com.ixtenix.talkingfriends.gui.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Same behaviour as ConsumeTouchListener: every touch is consumed and the owner is never used.
 */
final class ConsumeTouchListener2 implements android.view.View.OnTouchListener {

    final OffersView owner;
    
    /**
     * Constructor.
     */
    ConsumeTouchListener2(OffersView offersview) {
        this.owner = offersview;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
    
}
