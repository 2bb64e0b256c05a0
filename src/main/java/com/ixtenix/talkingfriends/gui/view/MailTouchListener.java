/*
 * Mail button handler on the info panel: logs the newsletter icon tap, then asks the proxy to open
 * dialog -3, ignoring the result.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;
import com.ixtenix.talkingfriends.FlurryTracker;

final class MailTouchListener extends ColorFilterTouchListener {

	final InfoView infoView;
	
	MailTouchListener(InfoView infoView) {
		this.infoView = infoView;
	}
	
	@Override
	public final void onRelease(View view,
			MotionEvent event) {
		super.onRelease(view, event);
		FlurryTracker.logEvent("AboutScreen", "clicked",
				"subscribeToNewsletterIcon");
		infoView.proxy.openDialog(-3);
	}
}
