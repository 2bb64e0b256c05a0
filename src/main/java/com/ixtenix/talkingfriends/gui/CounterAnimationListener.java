/*
 * Animation listener that reveals the counter view's text only when the tray's slide-in animation
 * ends, so the text never appears before the tray is in place.
 */
package com.ixtenix.talkingfriends.gui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * Shows the counter text once the tray has slid in.
 */
final class CounterAnimationListener implements AnimationListener {
	final RecorderCounterView view;

	CounterAnimationListener(RecorderCounterView view) {
		this.view = view;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The start and repeat callbacks do nothing; only the end of the animation changes what is
		// shown.
		view.counterText.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
