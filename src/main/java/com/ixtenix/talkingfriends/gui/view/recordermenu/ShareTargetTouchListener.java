/*
 * Touch listener for one share target on the menu host, holding a raw Pair and the target's
 * ResolveInfo. On release it runs the base release handling, then calls shareToActivity with the
 * pair's first element and the ResolveInfo.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.pm.ResolveInfo;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

final class ShareTargetTouchListener extends com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener {

	final RecorderMenuHost menuView;
	final Pair targetPair;
	final ResolveInfo resolveInfo;
	
	ShareTargetTouchListener(final RecorderMenuHost menuView, final Pair targetPair, final ResolveInfo resolveInfo) {
		this.menuView = menuView;
		this.targetPair = targetPair;
		this.resolveInfo = resolveInfo;
	}
	
	/* (non-Javadoc)
	 * @see com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener#onRelease(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public final void onRelease(final View v, final MotionEvent event) {
		super.onRelease(v, event);
		// Only first is used, and it must hold a String or the cast fails.
		menuView.shareToActivity((String)targetPair.first, resolveInfo);
	}
	
}
