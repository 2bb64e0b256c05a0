/*
 * On click, cancels the dialog, then calls the permission helper's a with the activity, the
 * Facebook page URL held by TalkingFriendsApplication, an empty Bundle and an
 * EmptyFacebookListener, so any result is dropped.
 */
package com.ixtenix.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	
	final Activity activity;

	ConfirmClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, @SuppressWarnings("unused") int which) {
		dialog.cancel();
		Bundle parameters = new Bundle();
		TalkingFriendsApplication.getPermissionHelper().a(activity, TalkingFriendsApplication.facebookPageUrl, parameters, new EmptyFacebookListener());
	}
}
