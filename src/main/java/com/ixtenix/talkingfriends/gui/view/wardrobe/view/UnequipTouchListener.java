/*
 * Fires UNEQUIP_ADDON for the line's addOn when a touch is released, after the base class has done
 * its own release handling.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;
import com.ixtenix.talkingfriends.gui.view.wardrobe.WardrobeAction;

final class UnequipTouchListener extends ColorFilterTouchListener {
	final WardrobeItemButtonsLineView buttonsLine;

	UnequipTouchListener(WardrobeItemButtonsLineView view) {
		this.buttonsLine = view;
	}

	@Override
	public final void onRelease(View view, MotionEvent motionEvent) {
		super.onRelease(view, motionEvent);
		// Requires both the line and onButton to be enabled. Disabling onButton before firing
		// makes a second release do nothing until it is enabled again.
		if (this.buttonsLine.isEnabled() && this.buttonsLine.onButton.isEnabled()) {
			this.buttonsLine.onButton.setEnabled(false);
			this.buttonsLine.stateManager.fire(WardrobeAction.UNEQUIP_ADDON,
					this.buttonsLine.addOn);
		}
	}
}
