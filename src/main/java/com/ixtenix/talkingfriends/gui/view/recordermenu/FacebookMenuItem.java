/*
 * Menu item for Facebook sharing that owns the comment field and upload button of the Facebook
 * panel. onShow lazily creates the upload callback, binds the upload button and creates fresh
 * login and limits listeners. Then, depending on facebookSession.a(), it either hands off to the
 * permission helper with the login listener or clears and shows the panel. The listeners and
 * callback reach back through the getters and the package-visible uploading flag.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.a.a.h;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.numeric.AbstractDoubleValue;

/**
 * Class for menu item Facebook.
 */
public class FacebookMenuItem extends RecorderMenuItem {

	/*
	 * Constants
	 */
	
	/** Class TAG */
	public static final String TAG = FacebookMenuItem.class.getName();
	
	/*
	 * Member variables
	 */

	private Activity activity;
    private RecorderMenuHost menuView;
    private AbstractDoubleValue uploadCallback;
    private Button uploadButton;
    private h loginListener;
    private h limitsListener;
    private EditText commentField;

	/**
	 * FacebookUploadClickListener sets this to true when upload is pressed, and each
	 * FacebookUploadCallback ending clears it.
	 */
	protected boolean uploading = false;
	
	/**
	 * Constructor.
	 */
	public FacebookMenuItem(final RecorderMenuHost menuView) {

		this.menuView = menuView;
		this.activity = menuView.getActivity();
		
        /*
         * Get view instance
         */
		view = activity.findViewById(R.id.recorderMenuFacebookInclude);

        commentField = (EditText) activity.findViewById(R.id.recorderMenuFacebookCommentTextField);

        iconResId = R.drawable.recorder_menu_powered_by_facebook_2x;
        
	}

	/**
	 * Upload finished: the after-upload menu takes over.
	 */
	protected final void onUploadFinished() {
		
        // hide progress panel
        menuView.getProgressPanel().hide();

		menuView.getUploadedMenu().showFacebookUploaded();

	}

	@Override
	protected final boolean onShow() {
		
		// Created once and reused across shows, so progress always reports through the same
		// instance.
		if(uploadCallback == null) {
			uploadCallback = new FacebookUploadCallback(this);
		}
		
		uploadButton = (Button) view.findViewById(R.id.recorderMenuFacebookUploadButton);
		// Rebound on every show. onHide clears it, so onHide relies on onShow having run first to
		// set uploadButton.
		uploadButton.setOnClickListener(new FacebookUploadClickListener(this));
		
		loginListener = new FacebookLoginListener(this);

		limitsListener = new FacebookLimitsListener(this);

		if(!TalkingFriendsApplication.facebookSession.a()) {
			
			// With no lifecycle neither branch does anything, yet onShow still returns true.
			if(menuView.getLifecycle() != null) {
				
				// hide menu
				menuView.getLifecycle().hide();

				// log in / check permissions
				TalkingFriendsApplication.getPermissionHelper()
				.a(activity, TalkingFriendsApplication.publishPermissions, loginListener);

				// hide progress panel
				menuView.getProgressPanel().hide();
				
			}
			
		}
		else if(menuView.getLifecycle() != null) {

			// reset text view
			commentField.setText("");
			
			// show facebook view
			view.setVisibility(View.VISIBLE);
			
		}
		
		return true;
		
	}

	/**
	 * Reset input view (e. g. after input error).
	 */
	public final void resetView() {
		// Called by FacebookLoginListener from a(Bundle) to bring the panel back with an empty
		// comment.
		view.setVisibility(View.VISIBLE);
		commentField.setText("");
	}

	@Override
	protected final boolean onHide() {
		uploadButton.setOnClickListener(null);
		view.setVisibility(View.GONE);
		return true;
	}

	public final Activity getActivity() {
		return activity;
	}
	
	public final RecorderMenuHost getMenuView() {
		return menuView;
	}
	
	public final AbstractDoubleValue getUploadCallback() {
		return uploadCallback;
	}
	
	public final EditText getCommentField() {
		return commentField;
	}
	
	public final h getLimitsListener() {
		return limitsListener;
	}
	
	public final boolean isUploading() {
		return uploading;
	}

}
