/*
 * ImageView that tells its hosting context each time its visibility is set; it passes true only
 * for VISIBLE, so INVISIBLE and GONE both report false.
 */
package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BackgroundImageView extends ImageView {
	public BackgroundImageView(Context context) {
		super(context);
	}

	public BackgroundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BackgroundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setVisibility(int visibility) {
		// The superclass runs first, so the callback sees the new visibility already applied.
		super.setVisibility(visibility);
		// The context must implement ActivityCallback, or the cast fails.
		boolean visible = visibility == VISIBLE;
		((ActivityCallback) getContext()).onToggled(visible);
	}
}
