/*
 * Runnable that places the background fill image relative to an anchor view by setting its top
 * margin from window positions. It does nothing while the host has no backgroundImage.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.view.View;
import android.widget.RelativeLayout;

final class MarginUpdater implements Runnable {

	final RecorderMenuHost menuView;
	final View anchorView;
	
	MarginUpdater(final RecorderMenuHost menuView, final View anchorView) {
		this.menuView = menuView;
		this.anchorView = anchorView;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		
		if( menuView.backgroundImage != null ) {
			
			final int[] anchorPosition = new int[2];
	        final int[] rootPosition = new int[2];
	        anchorView.getLocationInWindow(anchorPosition);
	        menuView.backgroundImage.getLocationInWindow(rootPosition);
	        
	        // The margin is the anchor's top plus 0.58 of its height, minus the background image's
	        // top. For example, an anchor at y 400 with height 100 and a background at y 50 gives
	        // 400 + 58 - 50 = 408.
	        final int topMargin = (int)(anchorPosition[1] + anchorView.getHeight()*0.58 - rootPosition[1]);
	        
	        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)menuView.getBackgroundFillImage().getLayoutParams();
            lp.topMargin = topMargin;
            menuView.getBackgroundFillImage().requestLayout();
        
		}
		
	}
	
}
