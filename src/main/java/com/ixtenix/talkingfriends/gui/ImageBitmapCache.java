/*
 * Tracks the bitmap shown in each ImageView so that bitmaps handed to it can be recycled once they
 * are replaced or cleared. The map from view to owned bitmap holds null for bitmaps taken from
 * resources, which are shown but never recycled here. Every method locks the cache instance.
 */
package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ImageBitmapCache {

	private Context context;

	private Map<ImageView, Bitmap> bitmaps;

	public ImageBitmapCache(Context context) {
		this.context = context;
		bitmaps = new HashMap<ImageView, Bitmap>();
	}

	public final synchronized void setBitmap(ImageView imageView, Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
		Bitmap oldBitmap = bitmaps.put(imageView, bitmap);
		// Do not recycle the bitmap that is now shown.
		if (oldBitmap != null && oldBitmap != bitmap)
			oldBitmap.recycle();
	}

	public final synchronized void setBitmapResource(ImageView imageView,
			int resId) {
		Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(
				resId)).getBitmap();
		imageView.setImageBitmap(bitmap);
		bitmaps.put(imageView, null);
	}

	public final synchronized void clear() {
		Set<ImageView> keys = bitmaps.keySet();
		Iterator<ImageView> i = keys.iterator();
		while (i.hasNext()) {
			ImageView imageView = i.next();
			Bitmap bitmap = bitmaps.get(imageView);
			// Detach the image before recycling so the view never draws a recycled bitmap.
			imageView.setImageDrawable(null);
			if (bitmap != null)
				bitmap.recycle();
		}
		bitmaps.clear();
	}
}
