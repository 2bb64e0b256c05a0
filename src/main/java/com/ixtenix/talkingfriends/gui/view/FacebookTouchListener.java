/*
 * Opens the stored Facebook link from the info panel, unless the proxy opens dialog -9 instead.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;
import com.ixtenix.talkingfriends.FlurryTracker;

final class FacebookTouchListener extends ColorFilterTouchListener {
	
	final InfoView infoView;
	final SharedPreferences preferences;
	
	FacebookTouchListener(InfoView infoView, SharedPreferences preferences) {
		this.infoView = infoView;
		this.preferences = preferences;
	}

	@Override
	public final void onRelease(View view,
			MotionEvent event) {
		super.onRelease(view, event);
		// The link is followed only when openDialog(-9) returns null; otherwise nothing is logged
		// or opened.
		if (infoView.proxy.openDialog(-9) == null) {
			FlurryTracker.logEvent("AboutScreen", "clicked", "facebookIcon");
			// The stored aboutFBUrl serves as a format pattern with shareMessage as its one
			// argument, so a %s in the pattern receives the message.
			infoView.proxy
					.startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse((String.format(
									preferences
											.getString("aboutFBUrl",
													""),
									infoView.shareMessage)))));
		}
	}
}
