/*
 * Tells the GCM broadcast receiver to hand incoming intents to GcmIntentService by its class name.
 */
package com.ixtenix.talkingfriends.push;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class O7GcmBroadcastReceiver extends GCMBroadcastReceiver {
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return GcmIntentService.class.getName();
	}
}
