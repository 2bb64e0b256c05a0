/*
 * Close button handler for a PromoView: lets the parent ColorFilterTouchListener handle the
 * release first, then closes the owner.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;

final class CloseTouchListener extends ColorFilterTouchListener {
	
	final PromoView owner;
	
	CloseTouchListener(PromoView owner) {
		this.owner = owner;
	}

	@Override
	public final void onRelease(View v, MotionEvent ev) {
		super.onRelease(v, ev);
		owner.close();
	}

}
