package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.os.Bundle;

import com.a.a.d;
import com.a.a.h;
import com.a.a.i;
import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

/**
 * Every path hides the progress panel. Only a(Bundle) keeps the Facebook view open, resetting it
 * for input.
 */
final class FacebookLoginListener implements h {

	final FacebookMenuItem parent;
	
	FacebookLoginListener(final FacebookMenuItem parent) {
		this.parent = parent;
	}
	
	/* (non-Javadoc)
	 * @see com.a.a.h#a(com.a.a.i)
	 */
	@Override
	public final void a(final i response) {

		try {
			// Any exception from this call is dropped, so the menu below still closes.
			TalkingFriendsApplication.getPermissionHelper().a(parent.getActivity());
		}
		catch(final Exception e) {
		}

		// close menu
		parent.hide();

		// hide progress panel
		parent.getMenuView().getProgressPanel().hide();
		
		parent.getMenuView().showShareLabelAndScroll();
		
	}

	/* (non-Javadoc)
	 * @see com.a.a.h#a(com.a.a.d)
	 */
	@Override
	public final void a(final d e) {

		// close menu
		parent.hide();

		parent.getMenuView().getProgressPanel().hide();
		
		parent.getMenuView().showShareLabelAndScroll();

		// The dialog comes after the menu is closed, so it is shown over the share label.
		AppUtils.showDialogOnUi(parent.getActivity(), e.getLocalizedMessage());
		
	}

	/* (non-Javadoc)
	 * @see com.a.a.h#a()
	 */
	@Override
	public final void a() {

		// close menu
		parent.hide();

		parent.getMenuView().getProgressPanel().hide();
		
		parent.getMenuView().showShareLabelAndScroll();

	}

	/* (non-Javadoc)
	 * @see com.a.a.h#a(android.os.Bundle)
	 */
	@Override
	public final void a(final Bundle values) {

		// close the share menu 
		parent.getMenuView().hideMainMenu();

		// close progress panel
		parent.getMenuView().getProgressPanel().hide();
		
		// reset text view and show facebook view
		parent.resetView();
		
	}
	
}
