package com.ixtenix.diagnostics;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.BubbleItem;
import com.ixtenix.talkingfriends.gui.ImageBitmapCache;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Bubble shown over the activity with a row of items, each an image with an optional text caption.
 */
public class MessageBubble {

	public static final String TAG = MessageBubble.class.getName();

	public ImageBitmapCache renderer;

	protected RelativeLayout container;
	protected List<BubbleItem> items;
	protected boolean showIcon;
	public Activity activity;
	public BubbleQueue queue;
	public long shownAt;

	/**
	 * Guards {@link #dismissed} and attaching the container to the activity.
	 */
	protected Lock lock = new ReentrantLock();

	/**
	 * Whether the bubble has been dismissed.
	 */
	protected boolean dismissed;

	public MessageBubble(List<BubbleItem> items, boolean showIcon) {
		this.items = items;
		this.showIcon = showIcon;
	}

	/**
	 * Creates and stores a reference to the root view, and then schedules the inflation of any subviews.
	 * <p>
	 * Nothing is shown if there are no items.
	 *
	 * @return <code>true</code> if the bubble was started successfully, otherwise <code>false</code>
	 */
	public final synchronized boolean show() {
		if (items.size() == 0) {
			return false;
		}

		// Reset so that a bubble shown again after pause and resume can be attached.
		dismissed = false;

		// The touch and timeout handlers get this same value. A later showing changes shownAt, and
		// hide() then ignores their calls.
		long shownAt = this.shownAt = System.currentTimeMillis();

		// Each showing gets a new renderer, and hide() clears it.
		renderer = new ImageBitmapCache(activity);

		// add background to container
		container = new RelativeLayout(activity);

		// a custom listener so we can react to a single tap anywhere inside the bubble
		container.setOnTouchListener(new TouchDismissListener(this, shownAt));

		BitmapDrawable bubbleBackground = (BitmapDrawable) activity.getResources().getDrawable(
				R.drawable.bubblebig);
		container.setBackgroundDrawable(bubbleBackground);

		// storage for our text snippets
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER);

		// The views are attached and filled on the UI thread. runOnUiThread runs the builder at
		// once if called on that thread.
		activity.runOnUiThread(new BubbleLayoutBuilder(this, content));

		// dismiss after ten seconds
		container.postDelayed(new AutoDismiss(this, shownAt), 10000);

		return true;
	}

	/**
	 * Hides and removes this bubble from the root view. If {@code advanceQueue} is set to <code>true</code> the bubble
	 * will advance with the queue by calling {@link BubbleQueue#advance()} after the view has been removed. If set to
	 * <code>false</code> and the bubble has been shown for more than three seconds, it is removed from the queue by
	 * calling {@link BubbleQueue#dismissCurrent()}.
	 *
	 * @param advanceQueue
	 *            whether to advance the enclosing queue when dismissing this bubble
	 * @param dismissTimestamp
	 *            the time the bubble to dismiss was shown at, or 0 to dismiss whichever bubble this is
	 */
	public final synchronized void hide(boolean advanceQueue, long dismissTimestamp) {
		// called from the auto-dismiss timer, from a touch on the bubble and from BubbleQueue.pause().
		// the timestamp has to match the one this bubble was shown with, so that a late call doesn't
		// dismiss a bubble shown later; 0 always allows the dismissal.

		if (dismissTimestamp != shownAt && dismissTimestamp != 0) {
			return;
		}

		// Setting dismissed under the lock stops BubbleLayoutBuilder from attaching the container
		// if it has not run yet.
		lock.lock();
		try {
			dismissed = true;
		} finally {
			lock.unlock();
		}

		// Nothing is attached yet, so nothing is removed, and the queue is left as it is.
		if (container == null || container.getParent() == null) {
			return;
		}

		// detach from the parent view
		((ViewGroup) container.getParent()).removeView(container);

		renderer.clear();

		long ts = System.currentTimeMillis();

		if (advanceQueue) {
			// advance() drops this bubble from the head and shows the next one, but only while the
			// queue is active.
			queue.advance();
		} else {
			// drop the bubble from the queue only if it has been shown for more than three seconds
			if ((ts - shownAt) > 3000) {
				// Paused 2 s after showing, the bubble stays queued and resume() shows it again.
				// Paused after 4 s, it is dropped.
				queue.dismissCurrent();
			}
		}
	}
}
