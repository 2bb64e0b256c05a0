/*
 * Posted to the UI thread by GridLoader.loadGridImage, it puts the grid button icon into its
 * ImageView, marks the loader's imageShown flag and then notifies the grid manager's listener if
 * one is set.
 */
package com.ixtenix.funnetworks.grid;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class GridImageUpdater implements Runnable {
    final GridLoader owner;
    final ImageView imageView;
    final Drawable drawable;

    GridImageUpdater(GridLoader owner, ImageView imageView, Drawable drawable) {
        this.owner = owner;
        this.imageView = imageView;
        this.drawable = drawable;
    }

    public final void run() {
        this.imageView.setImageDrawable(this.drawable);
        // Set before the callback so that isImageShown already reports true inside
        // onGridImageShown.
        this.owner.imageShown = true;
        GridCallback listener = this.owner.gridManager.getGridListener();
        if (listener != null) {
            listener.onGridImageShown();
        }
    }
}
