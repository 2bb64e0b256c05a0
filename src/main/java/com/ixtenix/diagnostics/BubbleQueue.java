package com.ixtenix.diagnostics;

import android.app.Activity;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Simple queue for message bubbles.
 */
public class BubbleQueue {

	public static final String TAG = BubbleQueue.class.getName();

	private Queue<MessageBubble> bubbles = new LinkedList<MessageBubble>();
	private Activity activity;
	private boolean active;

	/**
	 * The head is the bubble that was just hidden. It is dropped and the next one is shown. While
	 * paused nothing changes, so the head stays queued.
	 */
	public final synchronized BubbleQueue advance() {
		if (active) {
			bubbles.poll();
			if (bubbles.size() != 0) {
				MessageBubble bubble = bubbles.peek();
				bubble.activity = activity;
				bubble.show();
			}
		}
		return this;
	}

	/**
	 * Queues a bubble; it shows at once when the queue is active and nothing else is showing.
	 */
	public final synchronized BubbleQueue add(MessageBubble bubble) {
		bubble.queue = this;
		bubbles.offer(bubble);
		// Shows at once only if this bubble is the sole entry; otherwise another bubble is at the
		// head.
		if (active && bubbles.size() == 1) {
			bubble.activity = activity;
			bubble.show();
		}
		return this;
	}

	/**
	 * Activates the queue on the given activity and shows the bubble at its head, if any.
	 */
	public final synchronized BubbleQueue resume(Activity activity) {
		this.activity = activity;
		active = true;
		MessageBubble currentBubble = bubbles.peek();
		if (currentBubble != null) {
			currentBubble.activity = activity;
			currentBubble.show();
		}
		return this;
	}

	/**
	 * Drops the head without showing the next one. The next bubble is shown by the following
	 * resume().
	 */
	public final synchronized BubbleQueue dismissCurrent() {
		bubbles.poll();
		return this;
	}

	public final synchronized BubbleQueue pause() {
		active = false;
		MessageBubble currentBubble = bubbles.peek();
		if ( currentBubble != null) {
			// hide() drops the bubble from the queue only if it has been on screen for more than
			// three seconds. Otherwise resume() shows it again.
			currentBubble.hide(false, 0);	// hide without advancing the queue
		}

		return this;
	}


}
