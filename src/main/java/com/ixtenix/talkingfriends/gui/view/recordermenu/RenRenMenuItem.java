/*
 * Drives the upload form for sharing a recording. onShow reads a stored access token and expiry,
 * then either loads a login page in the web view or shows the title, description and fan form.
 * RenRenWebViewClient saves the token once login ends and swaps in the form.
 * RenRenUploadClickListener starts the upload, and RenRenUploadListener relays progress and calls
 * onUploadFinished or resetForm when the upload ends. The listeners read and write this item's
 * package-private fields directly, and uploadButton is set only once onShow has run.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;

import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.numeric.AbstractDoubleValue;

/**
 * RenRen recorder menu item.
 * 
 */
public final class RenRenMenuItem extends RecorderMenuItem {

	Activity activity;

	RecorderMenuHost menuHost;

	private EditText titleField;

	private EditText descriptionField;
		
	private CheckBox fanCheckBox;

	private AbstractDoubleValue uploadCallback;

	Button uploadButton;

	AlertDialog dialog;

	/**
	 * Set true by the click listener when an upload starts, and cleared by each ending callback in
	 * RenRenUploadListener.
	 */
	protected boolean uploading = false;

	/**
	 * Read from preferences in onShow or written by the web view client after login, then passed
	 * to the upload call.
	 */
	String accessToken;
	
	WebView webView;

	/**
	 * Lets the web view client act on only the first page that matches the ok or cancel address in
	 * each login attempt; onShow clears it before each login.
	 */
	boolean authCompleted = false;

	/**
	 * Redirect addresses given to the login page; the web view client matches each finished page
	 * URL against them by prefix.
	 */
	String okUrl = "https://cdn.example/renren/okay.htm";

	String cancelUrl = "https://cdn.example/renren/cancel.htm";

	ScrollView formScroll;

	public RenRenMenuItem(RecorderMenuHost menuHost) {
		super();
		this.menuHost = menuHost;
		activity = menuHost.getActivity();
		view = activity.findViewById(R.id.recorderMenuRenRenInclude);
		webView = (WebView)getView().findViewById(R.id.renRenWeb);
		formScroll = (ScrollView) getView().findViewById(R.id.renRenForm);
		titleField = (EditText) getView().findViewById(R.id.recorderMenuRenRenTitle);
		descriptionField = (EditText) getView()
				.findViewById(R.id.recorderMenuRenRenDescription);
		fanCheckBox = (CheckBox)getView().findViewById(R.id.recorderMenuRenRenBecomeFan);
		iconResId = R.drawable.recorder_menu_renren_2x;
	}

	/**
	 * Called from the upload callback's reset: closes the progress panel and shows the uploaded
	 * menu for this item.
	 */
	protected final void onUploadFinished() {
		menuHost.getProgressPanel().close();
		menuHost.getUploadedMenu().showRenRenUploaded();
	}

	@Override
	protected final boolean onShow() {
		SharedPreferences prefs = activity.getSharedPreferences("prefs", 0);
		accessToken = prefs.getString("renrenAccessToken", null);
		long expires = prefs.getLong("renrenExpires", -1);
		
		// Login is needed when no token is stored, when no expiry is stored (the default is -1),
		// or when the stored epoch-millisecond expiry has passed.
		boolean authRequired = accessToken == null || expires == -1 || System.currentTimeMillis() > expires;
				
		
		// The progress callback is created once and reused on later shows.
		if (uploadCallback == null) {
			uploadCallback = new RenRenUploadListener(this);
		}
		
		if (authRequired) {
			//start oauth2
			
			authCompleted = false;
			
			webView.setVisibility(View.VISIBLE);
			formScroll.setVisibility(View.GONE);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new RenRenWebViewClient(this));
			webView.loadUrl(String.format(System.getProperty("renren.login.host", "https://login.renren.com") + "/mlogin/auth/auth?client_id=%s&scope=feed.publishFeed,feed.read,page.becomeFan&redirect_uri=%s&cancel_url=%s", TalkingFriendsApplication.renrenApiKey, this.okUrl, this.cancelUrl ));
			webView.requestFocus(View.FOCUS_DOWN);
			
			webView.setOnTouchListener(new FocusOnTouchListener(this));
			
		} else {
			formScroll.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		}

		// The upload and editor listeners are attached on each show and removed in onHide.
		uploadButton = (Button) activity.findViewById(
				R.id.recorderMenuRenRenUploadButton);
		uploadButton.setOnClickListener(new RenRenUploadClickListener(this));
		descriptionField.setOnEditorActionListener(new RenRenEditorActionListener(this));
		
		// Pre-fills the title with the app's version name, since an empty title blocks the upload.
		titleField.setText(TalkingFriendsApplication.getVersionName());

		descriptionField.setText("");
		
		
		// The fan box is offered, and ticked by default, only when a page id has been stored.
		if (prefs.contains("renrenPageId")) {
			fanCheckBox.setChecked(true);
			fanCheckBox.setVisibility(View.VISIBLE);
		} else {
			fanCheckBox.setChecked(false);
			fanCheckBox.setVisibility(View.GONE);
		}
		

		view.setVisibility(View.VISIBLE);
		return true;
	}

	@Override
	protected final boolean onHide() {
		view.setVisibility(View.GONE);
		uploadButton.setOnClickListener(null);
		descriptionField.setOnEditorActionListener(null);
		return true;
	}

	/**
	 * Keeps the typed description across open(), because onShow sets that field to empty when it
	 * runs.
	 */
	public final void resetForm() {
		String desc = descriptionField.getText().toString();
		open();
		descriptionField.setText(desc);
	}

	/**
	 * @return the activity
	 */
	public final Activity getActivity() {
		return activity;
	}

	/**
	 * @return the menuHost
	 */
	public final RecorderMenuHost getMenuHost() {
		return menuHost;
	}

	/**
	 * @return the uploadCallback
	 */
	public final AbstractDoubleValue getUploadCallback() {
		return uploadCallback;
	}

	/**
	 * @return the titleField
	 */
	public final EditText getTitleField() {
		return titleField;
	}

	/**
	 * @return the uploading
	 */
	public final boolean isUploading() {
		return uploading;
	}

	/**
	 * @return the descriptionField
	 */
	public final EditText getDescriptionField() {
		return descriptionField;
	}

	public final CheckBox getFanCheckBox() {
		return fanCheckBox;
	}


	/**
	 * @return the dialog
	 */
	public final AlertDialog getDialog() {
		return dialog;
	}
}
