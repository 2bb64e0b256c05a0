/*
 * Background thread that uploads the default movie file to YouTube and reports to the static
 * YouTubeShare handler. It builds tags from the app keywords and the add-on descriptions, appends
 * promo text to the description and uploads with the given credentials. It then pulls the video id
 * from the reply and sends message 5 with it, or sends message 3 with a failure text.
 */
package com.ixtenix.share;

import android.app.Activity;

import com.ixtenix.diagnostics.CancelledException;
import com.ixtenix.error.ErrorCodeException;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.addon.AddOn;
import com.ixtenix.talkingfriends.addon.AddOnManager;

import java.util.Iterator;
import java.util.List;

final class YouTubeUploadThread extends Thread {
	final String description;
	final Activity activity;
	final String username;
	final String password;
	final String title;
	final YouTubeProgressListener progressListener;

	YouTubeUploadThread(String description, Activity activity, String username, String password, String title, YouTubeProgressListener progressListener) {
		this.description = description;
		this.activity = activity;
		this.username = username;
		this.password = password;
		this.title = title;
		this.progressListener = progressListener;
	}

	@Override
	public final void run() {
		// upload started
		YouTubeShare.handler.sendMessage(YouTubeShare.handler.obtainMessage(2));

		try {
			String filePath = TalkingFriendsApplication.getDefaultMovieFile().getAbsolutePath();

			String tags = TalkingFriendsApplication.keywords;

			String keywordList = "";
			String keywords = "";
			AddOnManager manager = TalkingFriendsApplication.getMainProxy().getAddonManager();
			List<AddOn> addOns = null;
			// Add-ons build two lists: ids "a" and "b" with descriptions "Hat" and "Cape" give
			// "a,b" and "Hat, Cape" once the trailing separator is cut.
			if (manager != null && ((addOns = manager.getAddOns()) != null && !addOns.isEmpty())) {
				Iterator<AddOn> i = addOns.iterator();
				while (i.hasNext()) {
					AddOn next = i.next();
					keywordList += next.getId() + ",";
					keywords += next.getDescription() + ", ";
				}
				keywordList = keywordList.substring(0, keywordList.length() - 1);
				keywords = keywords.substring(0, keywords.length() - 2);
			}

			// append add-on descriptions to tags
			if (!keywords.equals("")) {
				tags += ", " + keywords;
			}
						
			// prepare description
			String completeDescription = description + activity.getSharedPreferences("prefs", 0).getString("promoText", "");
			completeDescription = completeDescription.replace("\n", " ");

			// send
			String response = YouTubeShare.uploadHelper.upload(
					username,
					password,
					tags,
					title,
					completeDescription,
					tags,
					filePath,
					"video/mp4",
					progressListener);
			
			// The id is the text between <id> and </id>, after its last colon or slash:
			// "video:abc" gives "abc".
			int idPos = response.indexOf("<id>") + 4;
			String videoId = response.substring(idPos, response.indexOf("</id>", idPos));
			videoId = videoId.substring(Math.max(videoId.lastIndexOf(":"), videoId.lastIndexOf("/")) + 1);
			
			// The share record gets the add-on id list and the watch address before the handler is
			// told.
			TalkingFriendsApplication.shareVideo(activity, "YouTube", keywordList, YouTubeShare.buildWatchUrl(videoId), response);
			
			// upload finished
			YouTubeShare.handler.sendMessage(YouTubeShare.handler.obtainMessage(5, videoId));
		} catch (CancelledException e) {
			// cancelled
		} catch (Exception e) {
			// An ErrorCodeException maps codes 1, 2 and 3 to the captcha, login and general
			// failure texts; any other code sends an empty text.
			String error = "";
			if (e instanceof ErrorCodeException) {
				switch (((ErrorCodeException) e).getCode()) {
				case 1:
					error = activity.getString(R.string.yt_upload_failed_captcha);
					break;
				case 2:
					error = activity.getString(R.string.yt_upload_failed_auth);
					break;
				case 3:
					error = activity.getString(R.string.yt_upload_failed);
					break;
				default:
				}
			} else {
				// Other exceptions get the general failure text plus their message when one
				// exists.
				error = activity.getString(R.string.yt_upload_failed);
				if (e.getLocalizedMessage() != null) {
					error += " " + e.getLocalizedMessage();
				}
			}
			// upload failed
			YouTubeShare.handler.sendMessage(YouTubeShare.handler.obtainMessage(3, error));
		}
	}
}
