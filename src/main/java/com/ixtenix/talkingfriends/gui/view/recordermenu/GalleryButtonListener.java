/*
 * Touch listener for the gallery button: on release it first lets ColorFilterTouchListener run its
 * own release handling, then asks the menu host to share to the library.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.view.MotionEvent;
import android.view.View;

final class GalleryButtonListener extends com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener {

	final RecorderMenuHost menuView;
	
	GalleryButtonListener(final RecorderMenuHost menuView) {
		this.menuView = menuView;
	}
	
	/* (non-Javadoc)
	 * @see com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener#onRelease(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public final void onRelease(final View v, final MotionEvent event) {
		super.onRelease(v, event);
		menuView.shareToLibrary();
	}
	
}
