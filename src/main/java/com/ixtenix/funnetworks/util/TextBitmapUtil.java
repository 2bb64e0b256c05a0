package com.ixtenix.funnetworks.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Renders one line of text into a transparent bitmap, for labels drawn as images.
 */
public final class TextBitmapUtil {

    private TextBitmapUtil() {
    }

    /**
     * The text is sized so that its ascent and descent fill height pixels; the bitmap is as wide as
     * the text (at least 1 pixel).
     *
     * @param color a colour string Color.parseColor reads, e.g. "#92A5B7"
     */
    public static Bitmap createTextBitmap(String text, int height, String color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor(color));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // This first size only measures the font's line height at height pixels.
        paint.setTextSize(height);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        // A zero line height would divide by zero, so the first size is kept then.
        if (lineHeight > 0) {
            // Scales ascent plus descent to height: height 40 with a 46.5 px line gives size
            // 40*40/46.5 ≈ 34.4.
            paint.setTextSize(height * height / lineHeight);
            metrics = paint.getFontMetrics();
        }
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
        // The baseline sits at -ascent, so the top of the ascent meets the bitmap's top edge.
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        return bitmap;
    }
}
