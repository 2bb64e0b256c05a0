/*
 * Upgrade button handler for a PromoView. With no fallbackUrl it opens storeUrl, closes the promo
 * and finishes the activity; otherwise it stops if dialog -11 or, failing that, -14 opens, and
 * else logs the upgrade start and closes the promo.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;
import com.ixtenix.talkingfriends.FlurryTracker;

final class UpgradeTouchListener extends ColorFilterTouchListener {

	final PromoView owner;
	
	UpgradeTouchListener(PromoView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onRelease(View v, MotionEvent ev) {
		super.onRelease(v, ev);
		if (owner.fallbackUrl == null) {
			owner.activity.startActivity(new Intent(
					Intent.ACTION_VIEW, Uri
							.parse(owner.storeUrl)));
		} else {
			if (owner.activity.openDialog(-11) != null || owner.activity.openDialog(-14) != null)
				return;
			FlurryTracker.logEvent("UpgradeStarted");
		}
		owner.close();
		if (owner.fallbackUrl == null)
			owner.activity.finish();
	}
}
