/*
 * Decodes bitmaps from files, streams, resources and byte arrays, using the shared options from
 * createOptions with density scaling off. The file and stream paths first read only the bounds,
 * then let calculateSampleSize pick a power-of-two subsampling toward the requested width and
 * height before the real decode. A zero or negative target skips that step and decodes at full
 * size.
 */
package com.ixtenix.funnetworks.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bitmaps as purgeable RGB_565, optionally subsampled towards a target size.
 */

public final class ImageDecoder {
    public static Bitmap decodeFileSampled(
            String file, int sampledWidth, int sampledHeight) {
        final Options o = createOptions();
        if (sampledWidth > 0 && sampledHeight > 0) {
            // The first decode only fills outWidth and outHeight; if it fails they stay -1 and the
            // sample size comes out 1.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file, o);
            o.inJustDecodeBounds = false;
            o.inSampleSize = calculateSampleSize(sampledWidth, sampledHeight,
                    o.outWidth, o.outHeight);
        }
        o.inScaled = false;
        return BitmapFactory.decodeFile(file, o);
    }

    public static Bitmap decodeStreamSampled(
            InputStream istream, Options out,
            int sampledWidth, int sampledHeight) {
        Bitmap retval = null;

        try {
            final Options o = createOptions();
            if (sampledWidth > 0 && sampledHeight > 0) {
                byte[] buffer = new byte[1024];
                int count;

                ByteArrayOutputStream outstream = new ByteArrayOutputStream(1024);
                ByteArrayOutputStream probestream = new ByteArrayOutputStream(1024);

                o.inJustDecodeBounds = true;

                // A stream can't be read twice, so the whole input is copied into memory, one copy
                // for the bounds pass and one for the real decode. The caller's stream is then
                // closed.
                count = istream.read(buffer);
                while (count > 0) {
                    outstream.write(buffer, 0, count);
                    probestream.write(buffer, 0, count);
                    count = istream.read(buffer);
                }

                outstream.flush();
                outstream.close();

                probestream.flush();
                probestream.close();

                istream.close();

                istream = new ByteArrayInputStream(outstream.toByteArray());

                BitmapFactory.decodeStream(
                        new ByteArrayInputStream(probestream.toByteArray()),
                        null, o);
                o.inJustDecodeBounds = false;
                o.inSampleSize = calculateSampleSize(sampledWidth, sampledHeight,
                        o.outWidth, o.outHeight);
            }
            o.inScaled = false;
            retval = BitmapFactory.decodeStream(istream, null, o);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return retval;
    }

    public static Bitmap decodeResource(Resources r, int resId) {
        final Options o = createOptions();
        o.inScaled = false;
        return BitmapFactory.decodeResource(r, resId, o);
    }

    public static Bitmap decodeByteArray(byte[] bytes) {
        final Options o = createOptions();
        o.inScaled = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
    }

    private static int calculateSampleSize(int targetWidth, int targetHeight,
                                           int sourceWidth, int sourceHeight) {
        int width = sourceWidth;
        int height = sourceHeight;
        int sampleSize = 1;
        // Halves while both halves still reach the target. A 1000×800 source with a 200×200 target
        // goes to 500×400 (2), then 250×200 (4), and stops because 125 < 200, giving 4.
        while (width > 1 && height > 1 &&
                width / 2 >= targetWidth && height / 2 >= targetHeight) {
            width /= 2;
            height /= 2;
            sampleSize *= 2;
        }
        return sampleSize;
    }

    private static Options createOptions() {
        final Options o = new Options();
        o.inPurgeable = true;
        o.inInputShareable = true;
        // RGB_565 uses two bytes per pixel and drops alpha; dithering softens the reduced colour
        // depth.
        o.inPreferredConfig = Bitmap.Config.RGB_565;
        o.inDither = true;
        return o;
    }
}
