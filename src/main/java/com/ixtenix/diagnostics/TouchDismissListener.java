/*
 * Dismisses the bubble on any touch and advances the queue. The timestamp from show makes hide
 * ignore the call if the bubble has been shown again since.
 */
package com.ixtenix.diagnostics;

import android.view.MotionEvent;
import android.view.View;

final class TouchDismissListener implements View.OnTouchListener {
	final MessageBubble bubble;
	final long timestamp;

	TouchDismissListener(MessageBubble bubble, long timestamp) {
		this.bubble = bubble;
		this.timestamp = timestamp;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		bubble.hide(true, timestamp);
        // acknowledge event to stop propagation
		return true;
	}
}
