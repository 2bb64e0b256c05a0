/*
 * TextWatcher that calls autoResize on its AutoResizeTextView after every text change; the before
 * and during callbacks do nothing, so the resize sees the finished text.
 */
package com.ixtenix.talkingfriends.gui;

import android.text.Editable;
import android.text.TextWatcher;

final class AutoResizeTextWatcher implements TextWatcher {

	final AutoResizeTextView textView;

	AutoResizeTextWatcher(AutoResizeTextView textView) {
		this.textView = textView;
	}
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public final void afterTextChanged(Editable s) {
		textView.autoResize();
	}
}
