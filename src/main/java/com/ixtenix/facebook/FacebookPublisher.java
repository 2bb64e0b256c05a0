/*
 * Turns a finished video upload into a wall post once the session callback succeeds, and restores
 * the share view when the callback fails. On success it builds a JSON attachment from the view's
 * title, description and video id, then hands a stream.publish request to the permission helper
 * with a FacebookPublishCallback, whose reply leads on to the share step. Each outcome first shows
 * the uploaded state in the view, whether it is success or any of the three failure callbacks.
 */
package com.ixtenix.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.view.recordermenu.ShareMenu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookPublisher implements com.a.a.h {
	private ShareMenu view;
	private com.a.a.e session;
	protected Activity activity;

	public FacebookPublisher(ShareMenu view, com.a.a.e session, Activity activity) {
		this.view = view;
		this.session = session;
		this.activity = activity;
	}

	@Override
	public final void a(Bundle values) {
		view.showYouTubeUploaded();
		
		try {
			FacebookPublishCallback listener = new FacebookPublishCallback(this);

			String title = view.getTitle();
			String description = view.getDescription();
			String videoId = view.getVideoId();

			com.a.a.e helper = TalkingFriendsApplication.getPermissionHelper();

			JSONObject attachment = new JSONObject();
			attachment.put("name", title);
			String href = "http://www.youtube.com/watch?v=" + videoId;
			attachment.put("href", href);
			attachment.put("caption", "www.youtube.com");
			// Promo text from preferences is appended directly, and then newlines become spaces:
			// "Hi\nthere" plus " Get it" gives "Hi there Get it".
			String completeDescription = description + activity.getSharedPreferences("prefs", 0).getString("promoText", "");
			completeDescription = completeDescription.replace("\n", " ");
			attachment.put("description", completeDescription);

			JSONArray media = new JSONArray();
			JSONObject mediaItem = new JSONObject();
			// The media list holds a single flash item, and its player and thumbnail addresses are
			// both built from the same video id.
			String swfUrl = "http://www.youtube.com/v/" + videoId;

			mediaItem.put("type", "flash");
			mediaItem.put("swfsrc", swfUrl);
			mediaItem.put("imgsrc", "http://i.ytimg.com/vi/" + videoId + "/2.jpg");
			media.put(mediaItem);
			attachment.put("media", media);

			String attachmentStr = attachment.toString();
			Bundle parameters = new Bundle();

			parameters.putString("attachment", attachmentStr);
			helper.a(activity, "stream.publish", parameters, listener);
		} catch (JSONException e2) {
			String message = "Failed to publish video on Facebook wall.";
			AppUtils.postOnUiThread(activity, message);
		}
	}

	@Override
	public final void a(com.a.a.i error) {
		handleError(error);
	}

	@Override
	public final void a(com.a.a.d error) {
		handleError(error);
	}

	@Override
	public final void a() {
		// The no-argument callback passes null, so only the view is restored and no dialog is
		// shown.
		handleError(null);
	}
	
	private void handleError(Throwable throwable) {
		view.showYouTubeUploaded();
		if (throwable != null) {
			String message = activity.getString(R.string.fb_login_failed);
			AppUtils.showDialogOnUi(activity, message);
			message += throwable.getLocalizedMessage();
			if (throwable instanceof com.a.a.i) {
				message += "\n Error code: " + ((com.a.a.i) throwable).a();
				message += "\n Error type: " + ((com.a.a.i) throwable).b();
			}
		}
	}
}
