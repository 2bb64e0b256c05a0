/*
 * Touch listener for ShareMenu's publish button: on release it first lets ColorFilterTouchListener
 * run its own release handling, then calls publishToFacebook on the owning ShareMenu.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;

final class FacebookPublishButtonListener extends ColorFilterTouchListener {

	final ShareMenu parent;
	
	FacebookPublishButtonListener(final ShareMenu parent) {
		this.parent = parent;
	}
	
	/* (non-Javadoc)
	 * @see com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener#onRelease(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public final void onRelease(final View v, final MotionEvent event) {
		super.onRelease(v, event);
		parent.publishToFacebook();
	}
	
}
