/*
 * Downloads one row's thumbnail to the cache path named by its video id, passing the ImageView's
 * layout width and height. It then hands the bitmap to the gallery, which fades it in on the UI
 * thread. If the row view is not visible, the work is skipped or the bitmap recycled. On any
 * exception the row is removed from the tab it was built for.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.ixtenix.diagnostics.AppUtils;

final class ThumbnailLoadRunnable implements Runnable {
	final VideoSharingGallery gallery;
	final View rootView;
	final VideoSharingGalleryObject galObj;
	final ImageView thumb;
	final int tabIndex;
	ThumbnailLoadRunnable(VideoSharingGallery gallery, View rootView, final VideoSharingGalleryObject galObj,
                          final ImageView thumb, final int tabIndex) {
        this.gallery = gallery;
        this.rootView = rootView;
        this.galObj = galObj;
        this.thumb = thumb;
        this.tabIndex = tabIndex;
    }
	
	@Override
	public final void run() {
		Bitmap bm = null;
		try {
			// Visibility is checked before and after the download, because the row may be hidden
			// while the download runs.
			if (rootView.getVisibility() != View.VISIBLE) {
				return;
			}
			bm = AppUtils.downloadBitmap(
					galObj.getThumbnailUrl(),
					VideoSharingGallery.getCacheDirectory()
							+ galObj.getVideoId(),
					thumb.getLayoutParams().width,
					thumb.getLayoutParams().height);

			if (rootView.getVisibility() != View.VISIBLE) {
				bm.recycle();
				return;
			}
		} catch (Exception e) {
			galObj.setRemoved(true);
			galObj.setVisible(false);
			VideoSharingGallery.refreshThumbnail(thumb);
			gallery.removeRowAsync(galObj, rootView, tabIndex);
			return;
		}

		gallery.showThumbnail(thumb, bm);
	}
}
