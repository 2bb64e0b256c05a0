/*
 * Close control for the video screen: after the parent's release handling runs, it finishes the
 * Video activity this listener was built for.
 */
package com.ixtenix.superstarfree.activity;

import android.view.MotionEvent;
import android.view.View;

final class CloseVideoTouchListener extends com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener {
	final Video video;

	CloseVideoTouchListener(Video video) {
		this.video = video;
	}
	
	@Override
	public final void onRelease(View view, MotionEvent event) {
		super.onRelease(view, event);
		this.video.finish();
	}
}
