/*
 * Consumes every touch by returning true, so touches stop at the view it is attached to.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.view.MotionEvent;
import android.view.View;

final class NoOpTouchListener implements View.OnTouchListener {

	final PromoView owner;
	
	NoOpTouchListener(PromoView owner) {
		this.owner = owner;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
