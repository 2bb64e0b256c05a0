/*
 * When the description keyboard sends Done, this moves focus to the upload button. The button is
 * made touch-focusable only for that call, because requestFocus fails in touch mode for views that
 * are not. It returns false so the text view's default Done handling still runs.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class RenRenEditorActionListener implements TextView.OnEditorActionListener {
	
	final RenRenMenuItem menuItem;

	RenRenEditorActionListener(RenRenMenuItem menuItem) {
		this.menuItem = menuItem;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE){
			this.menuItem.uploadButton.setFocusableInTouchMode(true);
			this.menuItem.uploadButton.requestFocus();
			this.menuItem.uploadButton.setFocusableInTouchMode(false);
		}
		return false;
	}

}
