/*
 * Sets the button layout's height to its background's intrinsic height, then asks the button to
 * lay out again.
 */
package com.ixtenix.talkingfriends.gui;

final class LayoutRunnable implements Runnable {

	final O7NewImageButton button;

	LayoutRunnable(O7NewImageButton button) {
		this.button = button;
	}

	@Override
	public final void run() {
		button.layout.getLayoutParams().height = button.layout.getBackground()
				.getIntrinsicHeight();
		button.requestLayout();
	}
}
