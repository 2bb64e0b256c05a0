/*
 * Fires SHARE_ADDON for the line's addOn when a touch is released, after the base class has done
 * its own release handling.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;
import com.ixtenix.talkingfriends.gui.view.wardrobe.WardrobeAction;

final class ShareTouchListener extends ColorFilterTouchListener {
	final WardrobeItemButtonsLineView buttonsLine;

	ShareTouchListener(WardrobeItemButtonsLineView view) {
		this.buttonsLine = view;
	}

	@Override
	public final void onRelease(View view, MotionEvent motionEvent) {
		super.onRelease(view, motionEvent);
		// The share button is disabled before firing, so repeated releases do nothing until other
		// code enables it again. A disabled line ignores releases as well.
		if (this.buttonsLine.isEnabled() && this.buttonsLine.shareButton.isEnabled()) {
			this.buttonsLine.shareButton.setEnabled(false);
			this.buttonsLine.stateManager.fire(WardrobeAction.SHARE_ADDON, this.buttonsLine.addOn);
		}
	}
}
