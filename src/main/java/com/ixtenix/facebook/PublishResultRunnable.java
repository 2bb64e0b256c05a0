/*
 * Runnable posted to the UI thread after a wall post; it opens the share step for the publisher's
 * activity.
 */
package com.ixtenix.facebook;

import com.ixtenix.share.FacebookShare;

final class PublishResultRunnable implements Runnable {
	final FacebookPublishCallback callback;

	PublishResultRunnable(FacebookPublishCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		FacebookShare.share(callback.publisher.activity);
	}
}
