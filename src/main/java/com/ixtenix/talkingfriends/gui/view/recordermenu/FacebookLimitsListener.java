/*
 * Implementation of h that FacebookUploadClickListener passes to requestPermissions through
 * getLimitsListener. The a(Bundle) path continues to FacebookLimitsRunnable on the UI thread.
 * Every other path hides the item and the progress panel and returns to the share label; the
 * overloads taking i or d also show an error dialog.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.os.Bundle;

import com.a.a.d;
import com.a.a.h;
import com.a.a.i;
import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.superstarfree.R;

final class FacebookLimitsListener implements h {

	final FacebookMenuItem parent;
	
	FacebookLimitsListener(final FacebookMenuItem parent) {
		this.parent = parent;
	}
	
	/* (non-Javadoc)
	 * @see com.a.a.h#a(com.a.a.i)
	 */
	@Override
	public final void a(final i v) {
		showError(v);
	}

	/* (non-Javadoc)
	 * @see com.a.a.h#a(com.a.a.d)
	 */
	@Override
	public final void a(final d v) {
		showError(v);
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
        // Posted to the UI thread because the runnable reads the comment field's text.
        parent.getActivity().runOnUiThread(new FacebookLimitsRunnable(this));
	}
	
	private void showError(final Throwable v) {

		// The localized message is appended directly after the string resource, with nothing added
		// between them.
		final String errorMessage = parent.getActivity().getString(R.string.fb_upload_checking_limits_failed)
			+ v.getLocalizedMessage();

		AppUtils.showDialogOnUi(parent.getActivity(), errorMessage);

		parent.getMenuView().getProgressPanel().hide();

		parent.hide();

		parent.getMenuView().showShareLabelAndScroll();
		
	}
	
}
