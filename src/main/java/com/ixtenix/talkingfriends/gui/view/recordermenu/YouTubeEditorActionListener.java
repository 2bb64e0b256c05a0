/*
 * Editor-action listener for the YouTube description field that moves focus to the upload button
 * when the keyboard's Done action fires.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class YouTubeEditorActionListener implements TextView.OnEditorActionListener {

	final YouTubeMenuItem parent;
	
	YouTubeEditorActionListener(final YouTubeMenuItem parent) {
		this.parent = parent;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.TextView.OnEditorActionListener#onEditorAction(android.widget.TextView, int, android.view.KeyEvent)
	 */
	@Override
	public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		if( actionId == EditorInfo.IME_ACTION_DONE ) {
			// This should focus on view other than the description
			parent.uploadButton.setFocusableInTouchMode(true);
			// A button is normally not focusable in touch mode, so it is made focusable just for
			// this request and reverted afterwards.
			parent.uploadButton.requestFocus();
			parent.uploadButton.setFocusableInTouchMode(false);
		}
		// Returning false leaves the action unconsumed, so the default handling still runs.
		return false;
	}
	
}
