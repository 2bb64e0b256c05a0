/*
 * Fires EQUIP_ADDON for the line's addOn when a touch is released, after the base class has done
 * its own release handling.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;
import com.ixtenix.talkingfriends.gui.view.wardrobe.WardrobeAction;

final class EquipTouchListener extends ColorFilterTouchListener {
	final WardrobeItemButtonsLineView buttonsLine;

	EquipTouchListener(WardrobeItemButtonsLineView view) {
		this.buttonsLine = view;
	}

	@Override
	public final void onRelease(View view, MotionEvent motionEvent) {
		super.onRelease(view, motionEvent);
		// Both the line and offButton must be enabled. Disabling offButton before firing makes a
		// second release do nothing until other code enables it again.
		if (this.buttonsLine.isEnabled() && this.buttonsLine.offButton.isEnabled()) {
			this.buttonsLine.offButton.setEnabled(false);
			this.buttonsLine.stateManager
					.fire(WardrobeAction.EQUIP_ADDON, this.buttonsLine.addOn);
		}
	}
}
