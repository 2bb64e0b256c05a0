/*
 * Starts a Facebook upload when the upload button is clicked. The item hides, the progress panel
 * shows a limits-checking message, the keyboard closes and uploading is set. Permissions are then
 * requested with the item's limits listener, which carries the flow on.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.view.View;

import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

final class FacebookUploadClickListener implements View.OnClickListener {

	final FacebookMenuItem parent;
	
	FacebookUploadClickListener(final FacebookMenuItem parent) {
		this.parent = parent;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		
		// hide menu
		parent.hide();
		
		// show progress panel
		parent.getMenuView().getProgressPanel().setProgressText(R.string.fb_upload_checking_limits);
		parent.getMenuView().getProgressPanel().show();
		
		// hide input panel
		Util.hideKeyboard(parent.getActivity(), parent.getContentView());

		// Set before the request so isUploading already reads true when any callback arrives.
		parent.uploading = true;

		TalkingFriendsApplication.getInstance().requestPermissions(parent.getActivity(),
				parent.getLimitsListener());

	}
	
}
