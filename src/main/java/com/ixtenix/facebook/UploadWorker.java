/*
 * Worker thread body for one Facebook upload. It uploads the default movie file and reports the
 * result to the progress handler as message 5 with the link, or as message 4 with an error text.
 */
package com.ixtenix.facebook;

import android.os.Handler;

import com.ixtenix.diagnostics.CancelledException;
import com.ixtenix.share.ProgressForwarder;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import org.json.JSONObject;

final class UploadWorker implements Runnable {
		final UploadStarter starter;
		final Handler handler;

		UploadWorker(UploadStarter starter, Handler handler) {
			this.starter = starter;
			this.handler = handler;
		}

		@Override
		public final void run() {
			String videoPath = TalkingFriendsApplication.getDefaultMovieFile().getAbsolutePath();

			try {

				String version = TalkingFriendsApplication.getVersionName();

				// combine title & promo text
				String completeDescription = starter.title;
				completeDescription += starter.activity.getSharedPreferences("prefs", 0).getString("promoText", "");

				completeDescription = completeDescription.replace("\n", " ");
				// The version name is passed as the title, and the starter's title plus promo text
				// as the description. The forwarder is built with codes 2 and 1, which are the
				// handler's progress and start cases.
				String response = starter.uploader.upload(videoPath, version, completeDescription, "video/avi",
						new ProgressForwarder(handler, 2, 1));
				JSONObject json = com.a.a.m.b(response);
				String linkUrl = json.getString("link");
				handler.sendMessage(handler.obtainMessage(5, linkUrl));
			} catch (CancelledException e) {
				// A cancelled upload sends no message.
				return;
			} catch (Throwable e) {
				String message = starter.activity.getString(R.string.fb_upload_failed);
				if (e.getLocalizedMessage() != null) {
					message += " " + e.getLocalizedMessage();
				}
				handler.sendMessage(handler.obtainMessage(4, message));
			}
		}
	}
