/*
 * Touch listener for one share target in ShareMenu, holding that target's ResolveInfo. On release
 * it first lets ColorFilterTouchListener run its own release handling, then asks ShareMenu to
 * start that target.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.pm.ResolveInfo;
import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;

final class ShareTargetClickListener extends ColorFilterTouchListener {

	final ShareMenu parent;
	final ResolveInfo resolveInfo;
	
	ShareTargetClickListener(final ShareMenu parent, final ResolveInfo resolveInfo) {
		this.parent = parent;
		this.resolveInfo = resolveInfo;
	}
	
	/* (non-Javadoc)
	 * @see com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener#onRelease(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public final void onRelease(final View v, final MotionEvent event) {
		super.onRelease(v, event);
		parent.startShareTarget(resolveInfo);
	}
	
}
