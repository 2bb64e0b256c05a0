package com.ixtenix.diagnostics;

/**
 * Posted on the bubble's container with a ten-second delay by MessageBubble.show(). Passing true
 * also advances the queue to the next bubble.
 */
final class AutoDismiss implements Runnable {
	final MessageBubble bubble;
	final long timestamp;

	AutoDismiss(MessageBubble bubble, long timestamp) {
		this.bubble = bubble;
		this.timestamp = timestamp;
	}

	@Override
	public final void run() {
		// runs ten seconds after the bubble was shown; the timestamp keeps it from dismissing
		// a different bubble that has been shown in the meantime
		bubble.hide(true, timestamp);
	}
}
