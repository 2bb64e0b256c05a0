/*
 * Handles the reply to the wall-post request. When the reply has no post_id it shows a
 * not-published notice, and in either case it then schedules the share step on the UI thread.
 */
package com.ixtenix.facebook;

import android.os.Bundle;

import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.AbstractRequestListener;

final class FacebookPublishCallback extends AbstractRequestListener {
	final FacebookPublisher publisher;

	FacebookPublishCallback(FacebookPublisher publisher) {
		this.publisher = publisher;
	}

	@Override
	public final void a(Bundle values) {
		String postId = values.getString("post_id");
		if (postId == null) {
			String message = publisher.activity.getString(R.string.yt_uploaded_not_published_to_fb_wall);
			AppUtils.postOnUiThread(publisher.activity, message);
		}
		publisher.activity.runOnUiThread(new PublishResultRunnable(this));
	}
}
