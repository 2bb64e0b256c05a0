/*
 * Handles the upload button. An empty title shows a missing-fields dialog and leaves the form
 * open. Otherwise it hides the keyboard, closes the form, opens the progress panel with uploading
 * text, marks the item as uploading, and starts the upload with the token, the fields, the fan
 * choice and the progress callback.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.view.View;

import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.share.RenrenShare;
import com.ixtenix.superstarfree.R;

final class RenRenUploadClickListener implements View.OnClickListener {

	final RenRenMenuItem menuItem;

	RenRenUploadClickListener(RenRenMenuItem menuItem) {
		this.menuItem = menuItem;
	}

	public final void onClick(View v) {
		String title = this.menuItem.getTitleField().getText().toString();
		String description = this.menuItem.getDescriptionField().getText()
				.toString();

		String fieldsMissingMsg = this.menuItem.activity
				.getString(R.string.yt_fields_missing_message);
		// equalsIgnoreCase against an empty string matches only an empty title, so a title made
		// only of spaces passes. The dialog is kept on the item so getDialog can return it.
		if (title == null || title.equalsIgnoreCase("")) {
			this.menuItem.dialog = AppUtils.showMessageDialog(this.menuItem
					.getActivity(), fieldsMissingMsg);
		} else {
			Util.hideKeyboard(this.menuItem.getActivity(),
					this.menuItem.getView());
			this.menuItem.close();
			this.menuItem.getMenuHost().getProgressPanel()
					.setProgressText(
							R.string.recorder_menu_uploading_video_to_renren);
			this.menuItem.getMenuHost().getProgressPanel().open();
			this.menuItem.uploading = true;

			RenrenShare.startUpload(this.menuItem.getMenuHost(), this.menuItem.accessToken, title,
					description, this.menuItem.getFanCheckBox().isChecked(), this.menuItem.getUploadCallback());
		}
	}
}
