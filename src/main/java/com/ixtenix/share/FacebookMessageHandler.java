/*
 * Drives the Facebook fan flow through message codes: 1 logs in, 2 shows a progress dialog and
 * runs a pages.isFan request, 3 moves the main proxy to state -7 when the settings provider
 * supports it, and 4 asks whether to become a fan. FacebookShare starts directly at 2, while
 * FacebookRequestListener posts 2 after a successful login and 3 otherwise. Other codes are
 * ignored.
 */
package com.ixtenix.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.a.a.a;
import com.a.a.e;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

final class FacebookMessageHandler extends Handler {
	
	private Activity activity;
	
	public FacebookMessageHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			FacebookRequestListener listener = new FacebookRequestListener(this, activity);
			// The listener keeps this handler, so a failed or cancelled login comes back here as
			// message 3.
			TalkingFriendsApplication.getFacebookLogin().login(activity, listener);
			break;
		case 2:					
	        ProgressDialog pd = new ProgressDialog(activity);
	        // Not cancelable, so FanCheckCallback has to dismiss it.
	        pd.setCancelable(false);
	        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        pd.setIndeterminate(true);
	        pd.setMessage(activity.getString(R.string.fb_conacting_facebook));
	        pd.show();

	        Bundle parameters = new Bundle();
	        parameters.putString("method", "pages.isFan");
	        parameters.putString("page_id", TalkingFriendsApplication.appVersion);
	        e helper = TalkingFriendsApplication.getPermissionHelper();
	        a runner = new a(helper);
	        runner.a(parameters, new FanCheckCallback(this, pd));
	
			break;
		case 3:					
			if (TalkingFriendsApplication.getSettingsProvider().isSupported()) {
				TalkingFriendsApplication.getMainProxy().changeState(-7);
			}
			break;
		case 4:					
			AlertDialog.Builder fan = new AlertDialog.Builder(activity);
			fan.setTitle(activity.getString(R.string.facebook));
			fan.setMessage(activity.getString(TalkingFriendsApplication.getFacebookFanRes()));
			fan.setCancelable(false);
			// Yes leads to ConfirmClickListener's request and no only cancels; the dialog is not
			// cancelable, so one of these two buttons must close it.
			fan.setPositiveButton(activity.getString(R.string.yes), new ConfirmClickListener(activity));
			fan.setNegativeButton(activity.getString(R.string.no), new CancelClickListener());
			AlertDialog dialog = fan.create();
			dialog.show();
			break;
		}
	}
}
