/*
 * Every SurfaceView this class shadows returns its own BitmapHolder. Through that holder,
 * lockCanvas draws into the holder's bitmap and each unlockCanvasAndPost adds one to its count.
 */
package com.ixtenix.testing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Host part: Robolectric's surface holder gives no canvas; this one draws into a bitmap and counts
 * the frames posted.
 */
@Implements(SurfaceView.class)
public class ShadowCanvasSurfaceView extends ShadowSurfaceView {

    /**
     * There is one holder per view, so the bitmap and the count last across getHolder calls.
     */
    private final BitmapHolder holder = new BitmapHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public static final class BitmapHolder extends FakeSurfaceHolder {
        /**
         * The bitmap is 320x480 whatever the view's size.
         */
        public final Bitmap bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        public volatile int posted;

        @Override
        public Canvas lockCanvas() {
            // Each lock gives a new Canvas over the same bitmap, so every frame draws over the
            // last one.
            return new Canvas(bitmap);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            posted++;
        }
    }
}
