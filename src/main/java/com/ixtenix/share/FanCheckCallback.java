/*
 * Handles the reply to a fan check request. It dismisses the progress dialog and sends message 3
 * to the handler, or message 4 only when the reply is "false" and the debug flag is set. Each
 * failure callback dismisses the dialog and sends message 3.
 */
package com.ixtenix.share;

import android.app.ProgressDialog;
import android.os.Handler;

import com.a.a.c;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

final class FanCheckCallback implements c {
	private Handler handler;
	private ProgressDialog progressDialog;

	FanCheckCallback(Handler handler, ProgressDialog progressDialog) {
		this.handler = handler;
		this.progressDialog = progressDialog;
	}

	@Override
	public final void a(String response) {
		try {
			progressDialog.dismiss();
		} catch (RuntimeException e) {
		}

		boolean error;
		try {
			// A reply other than "true" or "false" is parsed as JSON. A parse failure or an error
			// from that parse goes to handleError and still ends in message 3.
			if (!(response.equals("false") || response.equals("true"))) {
				com.a.a.m.b(response);
				error = false;
			} else {
				error = !Boolean.parseBoolean(response);
			}
		} catch (com.a.a.i e) {
			handleError(e);
			error = false;
		} catch (JSONException e) {
			handleError(e);
			error = false;
		}

		if(error && TalkingFriendsApplication.debugFlag) {
			handler.sendEmptyMessage(4);
		} else{
			handler.sendEmptyMessage(3);
		}		
	}

	@Override
	public final void a(IOException e) {
		handleError(e);
	}

	@Override
	public final void a(FileNotFoundException e) {
		handleError(e);
	}

	@Override
	public final void a(MalformedURLException e) {
		handleError(e);
	}

	private void handleError(Throwable e) {
		try {
			progressDialog.dismiss();
		} catch (RuntimeException re) {
		}			
		handler.sendEmptyMessage(3);
	}
}
