/*
 * Twitter button handler on the info panel: opens the stored aboutTWUrl unless the proxy opens
 * dialog -9 instead.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;
import com.ixtenix.talkingfriends.FlurryTracker;

final class TwitterTouchListener extends ColorFilterTouchListener {
	
	final InfoView infoView;
	final SharedPreferences preferences;
	
	TwitterTouchListener(InfoView infoView, SharedPreferences preferences) {
		this.infoView = infoView;
		this.preferences = preferences;
	}

	@Override
	public final void onRelease(View view,
			MotionEvent event) {
		super.onRelease(view, event);
		// Only when openDialog(-9) returns null is the tap logged and the stored link opened as
		// is, without the formatting FacebookTouchListener applies.
		if (infoView.proxy.openDialog(-9) == null) {
			FlurryTracker.logEvent("AboutScreen", "clicked", "twitterIcon");
			infoView.proxy.startActivity(
					new Intent(
							Intent.ACTION_VIEW,
							Uri.parse(
									preferences
									.getString("aboutTWUrl",
											""))));
		}
	}
}
