package com.ixtenix.talkingfriends.gui.view;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ButtonTouchListener;

/**
 * Closes the info popup when its button is pressed.
 */
final class InfoCloseTouchListener extends ButtonTouchListener {

	final InfoView infoView;
	
	InfoCloseTouchListener(InfoView infoView) {
		this.infoView = infoView;
	}
	
	@Override
	public final void onButtonPressed(View v, MotionEvent event) {
		super.onButtonPressed(v, event);
		infoView.close();
	}
}
