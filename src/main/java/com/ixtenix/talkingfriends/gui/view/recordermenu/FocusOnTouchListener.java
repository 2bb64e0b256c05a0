/*
 * Gives the touched view focus when a press starts or ends, if it lacks focus. It then returns
 * false, so the view's own touch handling still runs.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.view.MotionEvent;
import android.view.View;

final class FocusOnTouchListener implements View.OnTouchListener {
	
	final RenRenMenuItem menuItem;

	FocusOnTouchListener(RenRenMenuItem menuItem) {
		this.menuItem = menuItem;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			if (!v.hasFocus()){
				v.requestFocus();
			}
			break;
		default:
			break;
		}
		return false;
	}


}
