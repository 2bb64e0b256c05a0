/*
 * Close button handler for InfoView: runs the parent ColorFilterTouchListener release handling
 * first, then closes the info panel.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;

final class InfoCloseTouchListener extends ColorFilterTouchListener {

	final InfoView infoView;
	
	InfoCloseTouchListener(InfoView infoView) {
		this.infoView = infoView;
	}
	
	@Override
	public final void onRelease(View v, MotionEvent event) {
		super.onRelease(v, event);
		infoView.close();
	}
}
