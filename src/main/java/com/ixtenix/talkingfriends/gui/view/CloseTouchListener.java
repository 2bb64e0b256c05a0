package com.ixtenix.talkingfriends.gui.view;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ButtonTouchListener;

/**
 * Closes the owning promo when its button is pressed.
 */
final class CloseTouchListener extends ButtonTouchListener {
	
	final PromoView owner;
	
	CloseTouchListener(PromoView owner) {
		this.owner = owner;
	}

	@Override
	public final void onButtonPressed(View v, MotionEvent ev) {
		super.onButtonPressed(v, ev);
		owner.close();
	}

}
