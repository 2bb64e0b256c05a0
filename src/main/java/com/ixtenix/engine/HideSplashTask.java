/*
 * A Runnable, posted to the UI thread after a drawn frame while a splash is pending, that hides
 * the activity's splash view only if that view exists and is showing.
 */
package com.ixtenix.engine;

import android.app.Activity;

import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.gui.SplashView;

final class HideSplashTask implements Runnable {

	final MediaEngine engine;
    final Activity activity;

    HideSplashTask(MediaEngine engine, Activity activity) {
		this.engine = engine;
        this.activity = activity;
    }

    @Override
    public final void run() {
		SplashView splash = (SplashView) activity.findViewById(R.id.splashView);

		if (splash != null && splash.isShowing()) {
			splash.hide();
		}
    }
}
