/*
 * Handler that runs tasks on the gallery's message thread; its busy flag is read and changed only
 * while holding this handler's lock.
 */
package com.ixtenix.funnetworks.grid;

import android.os.Handler;

final class GalleryHandler extends Handler {
    final O7Gallery gallery;

    boolean         busy;

    GalleryHandler(O7Gallery gallery) {
        super(gallery.messageThread.getLooper());
        this.gallery = gallery;
    }
}
