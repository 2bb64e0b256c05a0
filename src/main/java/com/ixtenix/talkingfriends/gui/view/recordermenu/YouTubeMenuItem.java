/*
 * Menu item for YouTube uploads that owns the username, password, title and description fields of
 * the YouTube panel. onShow fills the fields, binds the upload button and the description's editor
 * listener, and shows the panel; onHide undoes that. YouTubeUploadClickListener checks the fields
 * and starts the upload. YouTubeUploadCallback then reports back, clearing the package-visible
 * uploading flag and either moving to the uploaded menu or reopening the panel.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.numeric.AbstractDoubleValue;

/**
 * Class for menu item YouTube.
 */
public final class YouTubeMenuItem extends RecorderMenuItem {

	/*
	 * Member variables
	 */

    private EditText usernameField;
    private EditText passwordField;
    private EditText titleField;
    private EditText descriptionField;

	protected boolean uploading = false;
	/**
	 * Set by YouTubeUploadClickListener to the message dialog it shows when a required field is
	 * empty.
	 */
	AlertDialog errorDialog;
	private RecorderMenuHost menuHost;
	Activity activity;
    private AbstractDoubleValue uploadCallback;
    /**
     * Looked up again on every show; package-visible so YouTubeEditorActionListener can move focus
     * to it.
     */
    Button uploadButton;
	
	/**
	 * The constructor.
	 */
	public YouTubeMenuItem(final RecorderMenuHost menuHost) {
		
		this.menuHost = menuHost;
		this.activity = menuHost.getActivity();
		
	    /*
         * Get view instance
         */
        view = activity.findViewById(R.id.recorderMenuYouTubeInclude);

		// The fields are found under the panel's content view, while the upload button is later
		// found from the activity.
		usernameField = (EditText)getContentView()
		.findViewById(R.id.recorderMenuYouTubeUsername);
		passwordField = (EditText)getContentView()
		.findViewById(R.id.recorderMenuYouTubePassword);
		titleField = (EditText)getContentView()
		.findViewById(R.id.recorderMenuYouTubeTitle);
		descriptionField = (EditText)getContentView()
		.findViewById(R.id.recorderMenuYouTubeDescription);

        iconResId = R.drawable.recorder_menu_powered_by_youtube_2x;

	}

	/**
	 * Upload finished: the after-upload menu takes over.
	 */
	protected final void onUploadFinished() {
        // hide progress panel
		menuHost.getProgressPanel().hide();
		
		menuHost.getUploadedMenu().showYouTubeUploaded();
	}

	@Override
	protected final boolean onShow() {
		
		final SharedPreferences prefs = activity.getSharedPreferences("prefs", 0);
		
		final String username = prefs.getString("youtubeUsername", "");
		// the password is not stored: the one typed before stays in its field
		final String password = passwordField.getText().toString();
		
		// Created once and reused, so every upload reports through the same callback.
		if(uploadCallback == null) {
			uploadCallback = new YouTubeUploadCallback(this);
		}
		
		uploadButton = (Button) activity.findViewById(R.id.recorderMenuYouTubeUploadButton);
		uploadButton.setOnClickListener(new YouTubeUploadClickListener(this));
		
		descriptionField.setOnEditorActionListener(new YouTubeEditorActionListener(this));

		usernameField.setText(username);
		passwordField.setText(password);

		titleField.setText(TalkingFriendsApplication.getYoutubeTitleRes());
		descriptionField.setText("");

		view.setVisibility(View.VISIBLE);
		
		return true;
		
	}

	@Override
	protected final boolean onHide() {
		view.setVisibility(View.GONE);
		// onHide relies on onShow having set uploadButton earlier.
		uploadButton.setOnClickListener(null);
		descriptionField.setOnEditorActionListener(null);
		return true;
	}

	/**
	 * Reset description text field value after input error was detected.
	 */
	public final void resetDescription() {

		final String text = descriptionField.getText().toString();
		
		// onShow clears the description, so its text is read before show() and written back
		// afterwards, keeping what the user typed; the other fields are refilled as onShow sets
		// them.
		show();

		descriptionField.setText(text);

	}
	
	public final Activity getActivity() {
		return activity;
	}
	
	public final RecorderMenuHost getMenuView() {
		return menuHost;
	}
	
	public final AbstractDoubleValue getUploadCallback() {
		return uploadCallback;
	}
	
	public final EditText getUsernameField() {
		return usernameField;
	}
	
	public final EditText getPasswordField() {
		return passwordField;
	}
	
	public final EditText getTitleField() {
		return titleField;
	}
	
	public final boolean isUploading() {
		return uploading;
	}

	public final EditText getDescriptionField() {
		return descriptionField;
	}

	public final AlertDialog getErrorDialog() {
		return errorDialog;
	}

}
