/*
 * Replaces Bitmap.copyPixelsToBuffer under Robolectric so that an RGB_565 bitmap is written as
 * 16-bit pixels; every other config falls through to the superclass unchanged.
 */
package com.ixtenix.engine;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLegacyBitmap;

/**
 * Host part: Robolectric's bitmaps copy out 4-byte pixels only; this copies RGB_565 bitmaps out
 * as 2-byte pixels, as a device does.
 */
@Implements(Bitmap.class)
public class ShadowRgb565Bitmap extends ShadowLegacyBitmap {

    @RealObject
    private Bitmap bitmap;

    @Implementation
    @Override
    protected void copyPixelsToBuffer(Buffer dst) {
        // Only RGB_565 is repacked; every other config keeps the superclass's 4-byte output.
        if (bitmap.getConfig() != Bitmap.Config.RGB_565) {
            super.copyPixelsToBuffer(dst);
            return;
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        // The cast requires the caller to pass a ByteBuffer. putShort writes in that buffer's byte
        // order and moves its position forward two bytes per pixel.
        ByteBuffer out = (ByteBuffer) dst;
        for (int c : argb) {
            // Keeps the top 5 bits of red, 6 of green and 5 of blue, and drops alpha. For example
            // 0xFFFF8040 gives 0xF800 | 0x0400 | 0x0008 = 0xFC08.
            out.putShort((short) (((c >> 8) & 0xf800) | ((c >> 5) & 0x07e0) | ((c >> 3) & 0x001f)));
        }
    }
}
