/*
 * Menu item for MMS sharing: showing it hides the menu lifecycle and launches
 * ShareLauncher.shareVideo; hiding it brings the share label and scroll back.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import com.ixtenix.share2.ShareLauncher;
import com.ixtenix.superstarfree.R;

/**
 * Class for menu item MMS.
 */
public final class MmsMenuItem extends RecorderMenuItem {

	/*
	 * Member variables
	 */

    private RecorderMenuHost menuView;

	/**
	 * Constructor.
	 */
	public MmsMenuItem(final RecorderMenuHost menuView) {

		this.menuView = menuView;

        iconResId = R.drawable.recorder_menu_button_icon_mms;
        
	}

	@Override
	protected final boolean onShow() {
		menuView.getLifecycle().hide();
		ShareLauncher.shareVideo(menuView.getActivity());
		return true;
	}

	@Override
	protected final boolean onHide() {
		menuView.showShareLabelAndScroll();
		return true;
	}

}
