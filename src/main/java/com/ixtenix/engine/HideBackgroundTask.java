/*
 * A Runnable, posted to the UI thread after a frame is drawn, that hides the activity's background
 * image view unless the engine has been paused by the time it runs.
 */
package com.ixtenix.engine;

import android.app.Activity;
import android.view.View;

import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.gui.BackgroundImageView;

final class HideBackgroundTask implements Runnable {

	final MediaEngine engine;
	final Activity activity;

	HideBackgroundTask(MediaEngine engine, Activity activity) {
		this.engine = engine;
		this.activity = activity;
	}

	@Override
    public final void run() {
		if (!engine.paused) {
			((BackgroundImageView) activity.findViewById(R.id.background)).setVisibility(View.GONE);
		}
    }
}
