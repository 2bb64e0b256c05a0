/*
 * Draws a progress bar from three decoded bitmaps and two pieces of state. setDrawables decodes
 * the layers, setPercentage and setProgressText store their values and invalidate, and onDraw
 * composes the whole picture from that state on each draw. Without both bar and mask no bar is
 * drawn, but the top layer and the text still are.
 */
package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress bar drawn from three layers: the bar, cut to the mask's shape and to the current
 * percentage of the width, the top layer over it, and the progress text in the middle.
 */
public final class O7ProgressBar extends View {

	private Bitmap topLayer;
	private Bitmap barLayer;
	private Bitmap mask;
	/**
	 * Read as a value from 0 to 100; onDraw scales the width by percentage / 100, so 25 on a
	 * 200-pixel view clips the bar at 50. setPercentage stores it as given.
	 */
	private double percentage;
	private String progressText;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public O7ProgressBar(Context context) {
		super(context);
	}

	public O7ProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setDrawables(Resources res, int topLayerId, int barLayerId, int maskId) {
		topLayer = BitmapFactory.decodeResource(res, topLayerId);
		barLayer = BitmapFactory.decodeResource(res, barLayerId);
		mask = BitmapFactory.decodeResource(res, maskId);
		invalidate();
	}

	public final void setupLayers(Resources res, int topLayerId, int barLayerId, int maskId) {
		setDrawables(res, topLayerId, barLayerId, maskId);
	}

	public final void setPercentage(double percentage) {
		this.percentage = percentage;
		invalidate();
	}

	public final double getPercentage() {
		return percentage;
	}

	public final void reset() {
		setPercentage(0);
	}

	public final void setProgressText(int resId) {
		progressText = getResources().getString(resId);
		invalidate();
	}

	public final String getProgressText() {
		return progressText;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		Rect all = new Rect(0, 0, width, height);
		if (barLayer != null && mask != null) {
			// An offscreen layer, so SRC_IN combines the bar with the mask alone and not with
			// whatever is already on the canvas below.
			int layer = canvas.saveLayer(0, 0, width, height, null);
			canvas.drawBitmap(mask, null, all, paint);
			// SRC_IN keeps bar pixels only where the mask drawn just before has alpha, which gives
			// the bar the mask's shape.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.save();
			// The clip sits inside its own saved state so it cuts only the bar; the cast
			// truncates, so 33.3% of 100 pixels clips at 33.
			canvas.clipRect(0, 0, (int) (width * percentage / 100), height);
			canvas.drawBitmap(barLayer, null, all, paint);
			canvas.restore();
			// The same paint draws the top layer and the text, so the transfer mode must be
			// cleared before they are drawn.
			paint.setXfermode(null);
			canvas.restoreToCount(layer);
		}
		if (topLayer != null) {
			canvas.drawBitmap(topLayer, null, all, paint);
		}
		if (progressText != null) {
			paint.setColor(Color.WHITE);
			// The text is half the view height tall, centred on the middle of the width, with its
			// baseline at 68% of the height.
			paint.setTextSize(height / 2f);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(progressText, width / 2f, height * 0.68f, paint);
		}
	}
}
