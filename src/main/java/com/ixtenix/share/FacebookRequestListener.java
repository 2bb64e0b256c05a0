/*
 * Login callback for FacebookMessageHandler: its three a callbacks without a Bundle post message 3
 * to the handler it was given, and the Bundle callback starts the fan check by posting 2 to a new
 * FacebookMessageHandler for the same activity.
 */
package com.ixtenix.share;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.a.a.d;
import com.a.a.h;
import com.a.a.i;

final class FacebookRequestListener implements h {
	final Handler handler;
	final Activity activity;
	
	FacebookRequestListener(Handler handler, Activity activity) {
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public final void a(i e) {
		handler.sendEmptyMessage(3);	
	}

	@Override
	public final void a(d e) {
		handler.sendEmptyMessage(3);
	}

	@Override
	public final void a() {
		handler.sendEmptyMessage(3);
	}

	@Override
	public final void a(Bundle values) {
		new FacebookMessageHandler(activity).sendEmptyMessage(2);
	}
}
