/*
 * Validates the YouTube panel and starts an upload. Username, password and title must be
 * non-empty; each miss shows the same message dialog and stores it on the item, while the
 * description may be empty. On success it saves the username, removes any stored password, closes
 * the keyboard and menu, shows progress, sets uploading and calls YouTubeShare.startUpload with
 * the item's callback.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.SharedPreferences;
import android.view.View;

import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.share.YouTubeShare;
import com.ixtenix.superstarfree.R;

final class YouTubeUploadClickListener implements View.OnClickListener {

	final YouTubeMenuItem parent;

	YouTubeUploadClickListener(final YouTubeMenuItem parent) {
		this.parent = parent;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		
		final String username =
			parent.getUsernameField().getText().toString();
		final String password =
			parent.getPasswordField().getText().toString();
		final String title =
			parent.getTitleField().getText().toString();
		final String description =
			parent.getDescriptionField().getText().toString();
		
		final String errorMessage = parent.activity.getString(R.string.yt_fields_missing_message);

		// Only a field with no characters fails this check; a field of spaces passes.
		if(username == null || username.equalsIgnoreCase("")) {
			parent.errorDialog = AppUtils.showMessageDialog(parent.getActivity(), errorMessage);
		}
		else if(password == null || password.equalsIgnoreCase("")) {
			parent.errorDialog = AppUtils.showMessageDialog(parent.getActivity(), errorMessage);
		}
		else if(title == null || title.equalsIgnoreCase("")) {
			parent.errorDialog = AppUtils.showMessageDialog(parent.getActivity(), errorMessage);
		}
		else {
			
			// save user name to preferences; the password is not kept there
			final SharedPreferences.Editor editor = parent.activity.getSharedPreferences("prefs", 0).edit();
			editor.putString("youtubeUsername", username);
			editor.remove("youtubePassword");
			// commit writes synchronously and returns only once the preferences are saved.
			editor.commit();
					
			// hide input panel
			Util.hideKeyboard(parent.getActivity(), parent.getContentView());

			// hide menu
			parent.hide();
	
			// show progress panel
			parent.getMenuView().getProgressPanel().setProgressText(R.string.recorder_menu_uploading_video_to_youtube);
			parent.getMenuView().getProgressPanel().show();
			
			parent.uploading = true;
			
			// The callback exists here because onShow creates it, and onShow is also where this
			// listener is bound.
			YouTubeShare.startUpload(parent.getMenuView(), username, password, title, description, parent.getUploadCallback());

		}
		
	}
	
}
