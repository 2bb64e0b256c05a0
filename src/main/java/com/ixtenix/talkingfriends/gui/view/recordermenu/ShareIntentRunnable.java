/*
 * Runnable that aims the host's share intent at the activity in a ResolveInfo and starts it. The
 * intent object is changed in place, so its class name stays set after the launch.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

final class ShareIntentRunnable implements Runnable {

	final RecorderMenuHost menuView;
	final ResolveInfo resolveInfo;
	
	ShareIntentRunnable(final RecorderMenuHost menuView, final ResolveInfo resolveInfo) {
		this.menuView = menuView;
		this.resolveInfo = resolveInfo;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		final ActivityInfo activityInfo = resolveInfo.activityInfo;
		menuView.shareIntent.setClassName(activityInfo.packageName, activityInfo.name);
		menuView.activity.startActivity(menuView.shareIntent);
	}
	
}
