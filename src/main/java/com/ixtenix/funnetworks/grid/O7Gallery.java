/*
 * Gallery that works out its side padding and scale from the grid background on its first sized
 * layout, then asks the controller to refresh the grid. Sideways drags that start on child views
 * are taken over by the gallery. Flings shorter than half a page are topped up to a full page.
 * scrollToNext and scrollToPrevious queue a page-wide ScrollTask on the handler unless one is
 * already running.
 */
package com.ixtenix.funnetworks.grid;

import android.app.Activity;
import android.content.Context;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.superstarfree.R;

/**
 * Horizontal gallery whose page scrolls are posted from a background handler thread, which ends
 * when the view leaves the window; onLayout must see activity and controller set first.
 */
public class O7Gallery extends Gallery {
    private static final String TAG = O7Gallery.class.getName();

	public GridPickerView controller;
	public Activity activity;

	private MotionEvent downEvent;
	private int galleryWidth, galleryHeight;
	public int paddingX, paddingY; // padding from the edge to the start of the active area

	public O7Gallery(Context context) {
		this(context, null);
	}

	public O7Gallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Started in the constructor before the handler is built, because the handler takes this
	 * thread's looper.
	 */
	HandlerThread messageThread = new HandlerThread("galleryMsgHandler");

	GalleryHandler handler;

	public O7Gallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		messageThread.start();

		handler = new GalleryHandler(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The picker drops this view when it closes and inflates a new one when it opens again.
		messageThread.quit();
	}

	private float scaleX = 1, scaleY = 1;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Runs once: after the first layout that has a width, galleryWidth stays nonzero, so later
		// layouts keep the first padding and scale.
		if (galleryWidth == 0) {
			galleryWidth = getWidth();
			galleryHeight = getHeight();

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity
					.findViewById(R.id.gridBackground).getLayoutParams();
			int bgWidth = params.width;
			int bgHeight = params.height;

			// Centres the background. If the background is wider than the gallery, the padding is
			// set to 0 and the content is scaled instead. Example: a gallery of 800 px and a
			// background of 1000 px gives -100, so paddingX is 0 and scaleX is 0.8; then, in
			// landscape, 40 dp times 0.8 is added.
			paddingX = (int) ((galleryWidth - bgWidth) / 2f);
			if (paddingX < 0) {
				paddingX = 0;
				scaleX = galleryWidth / (float) bgWidth;
			}
			paddingX += (int) (Util.dpToPx(activity, galleryHeight > galleryWidth ? 20 : 40) * scaleX);

			paddingY = (int) ((galleryHeight - bgHeight) / 2f);
			if (paddingY < 0) {
				paddingY = 0;
				scaleY = galleryHeight / (float) bgHeight;
			}

			setPadding(paddingX, 0, paddingX, 0);

			controller.refreshGrid();
		}
	}

	/**
	 * Vertical padding plus 40 dp in portrait or 20 dp in landscape, multiplied by scaleY.
	 */
	public final int getMaxScroll() {
		return (int) (paddingY + Util.dpToPx(activity, galleryHeight > galleryWidth ? 40 : 20) * scaleY);
	}

	/**
	 * 15 dp only in portrait with no scaling on either axis, otherwise 0.
	 */
	public final int getOffsetDp() {
		return Util.dpToPx(activity, galleryHeight > galleryWidth && scaleX == 1
				&& scaleY == 1 ? 15 : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A copy of ACTION_DOWN is kept so it can be replayed later. A move more than 20 px
		// sideways from it cancels the children's touch and hands the gesture to the gallery,
		// starting from the saved down event.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downEvent = MotionEvent.obtain(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downEvent.getX()) > 20) {
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				dispatchTouchEvent(cancel);

				onTouchEvent(downEvent);
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling shorter than half a page becomes a scroll of the rest of the page, opposite in
		// sign to the finger's travel; longer flings are consumed without extra scrolling.
		// Example: with a 600 px page and the finger moving 200 px right, onScroll receives -400.
		float rawX1 = e1.getRawX();
		float rawX2 = e2.getRawX();

		float distance = Math.abs(rawX2 - rawX1);
		float maxDistance = (galleryWidth - 2 * paddingX);
		if (distance >= maxDistance / 2f) {
			return true;
		} else {
			onScroll(null, null, -Math.signum(rawX2 - rawX1)
					* (maxDistance - distance), 0);
			return true;
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	public final void scrollToNext() {
		// The busy check and the post share the handler lock, so no new scroll is queued while a
		// ScrollTask is running.
		synchronized (handler) {
			if (!handler.busy) {
				handler.post(new ScrollTask(this, galleryWidth - 2 * paddingX));
			}
		}
	}

	public final void scrollToPrevious() {
		synchronized (handler) {
			if (!handler.busy) {
				// Uses the same page width as scrollToNext, negated to scroll back.
				handler.post(new ScrollTask(this, -(float) (galleryWidth - 2 * paddingX)));
			}
		}
	}
}
