package com.ixtenix.share;

import android.app.Activity;
import android.os.Handler;

import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import org.json.JSONObject;

/**
 * Runs the sequence getVideoUrl, then uploadVideo, then saveVideo, and optionally becomeFan,
 * reporting through the RenrenShare.uiHandler it was made with. It sends 2 at start, 5 with
 * item_code on success, and 3 with an error text on failure.
 */
final class RenrenUploadThread extends Thread {
	final String description;
	final Activity activity;
	final String accessToken;
	final ProgressForwarder progressListener;
	final String title;
	final boolean becomeFan;
	// the handler of this upload, so an upload cancelled and replaced posts nothing to the next one
	final Handler uiHandler = RenrenShare.uiHandler;
	
	RenrenUploadThread(String description, Activity activity, String accessToken, ProgressForwarder listener, String videoTitle, boolean becomeFan) {
		this.description = description;
		this.activity = activity;
		this.accessToken = accessToken;
		this.progressListener = listener;
		this.title = videoTitle;
		this.becomeFan = becomeFan;
	}

	@Override
	public final void run() {
		// Message 2 goes out before any network call.
		uiHandler.sendMessage(uiHandler.obtainMessage(2));
		// The stored promo text is appended right after the description, with no separator.
		String desc = description + activity.getSharedPreferences("prefs", 0).getString("promoText", "");
		
		// Always the app's default movie file.
		String path = TalkingFriendsApplication.getDefaultMovieFile().getAbsolutePath();
		
		String error = null;
		RenrenShare.client.setAccessToken(accessToken);
		// A null result makes getString throw an NPE, which the catch below turns into the failure
		// message.
		JSONObject uploadUrl = RenrenShare.client.getVideoUrl();
		try {
			String url = uploadUrl.getString("url");
			String item = uploadUrl.getString("item_code");
					
			// A false from uploadVideo or saveVideo gives the same failure text as an exception.
			if (RenrenShare.client.uploadVideo(path, url, progressListener)) {
				// Newlines are replaced with spaces for the saved description.
				if (RenrenShare.client.saveVideo(item, title, desc.replace("\n", " "))) {
					// become a fan only after a successful upload
					if (becomeFan) {
						// An exception here skips message 5 and reports the failure text instead.
						RenrenShare.client.becomeFan(activity.getSharedPreferences("prefs", 0).getString("renrenPageId", ""));
					}
						
					// The handler builds the video URL from this item code.
					uiHandler.sendMessage(uiHandler.obtainMessage(5, item));
				} else {
					error = activity.getString(R.string.renren_upload_failed);
				}
			} else {
				error = activity.getString(R.string.renren_upload_failed);
			}
		} catch (Exception e) {
			error = activity.getString(R.string.renren_upload_failed);
		}
		
		// Every path through the try ends in either message 5 or an error text for message 3.
		if (error != null) {
			uiHandler.sendMessage(uiHandler.obtainMessage(3, error));
		}
	}
}
