/*
 * Starts the Facebook fan check by posting message 2 to a new FacebookMessageHandler, with no
 * login step first.
 */
package com.ixtenix.share;

import android.app.Activity;

public class FacebookShare {

	private static final String TAG = FacebookShare.class.getName();
	
	public static void share(Activity activity) {
		new FacebookMessageHandler(activity).sendEmptyMessage(2);
	}
}
