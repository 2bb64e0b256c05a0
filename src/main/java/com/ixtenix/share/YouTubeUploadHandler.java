/*
 * Turns YouTube upload thread messages into progress and result updates on the handler's thread.
 * Codes 1 and 4 report progress against the total set by 7 or 14, 3 shows a failure and 5 shows
 * the uploaded menu. Messages that arrive after a cancel are dropped.
 */
package com.ixtenix.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.talkingfriends.FlurryTracker;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.view.recordermenu.ShareMenu;
import com.ixtenix.talkingfriends.gui.view.recordermenu.RecorderMenuHost;
import com.ixtenix.talkingfriends.numeric.AbstractDoubleValue;

final class YouTubeUploadHandler extends Handler {
		final AbstractDoubleValue callback;
		final Activity activity;
		final RecorderMenuHost view;
		final String title;
		final String description;
		private boolean finished;
		private double total;

		Thread uploadThread;

		YouTubeUploadHandler(AbstractDoubleValue callback, Activity activity,
				RecorderMenuHost view, String title, String description) {
			this.callback = callback;
			this.activity = activity;
			this.view = view;
			this.title = title;
			this.description = description;
		}

		@Override
		public final void handleMessage(Message msg) {
			if (YouTubeShare.cancelled) {
				return;
			}
			switch (msg.what) {
			case 1: // progress
				// Progress is a percentage of total: 3000000 bytes of 12000000 gives 25.0.
				callback.applyValue(((Float) msg.obj) * 100d / total);
				break;
			case 7: // total upload size
				total = (Float) msg.obj;
				break;
			case 4: // upload progress
				callback.applyValue(((Float) msg.obj) * 100d / total);
				break;
			case 3: // failed
				// The finished flag lets only the first of failure or success act, so a late
				// message cannot replace a result already shown.
				synchronized (this) {
					if (!finished) {
						finished = true;
						AppUtils.showDialogOnUi(activity, (String) msg.obj);
						callback.release();
					}
				}
				break;
			case 14: // set maximum
				// Code 14 carries an Integer, unlike the Float of code 7, and it also passes the
				// total to the callback.
				total = (Integer) msg.obj;
				callback.setValue(total);
				break;
			case 5: // finished, obj holds the video id
				FlurryTracker.logEvent("ShareMenuCompleted", "video", "youtube");
				synchronized (this) {
					if (!finished) {
						finished = true;
						String videoId = (String) msg.obj;
						String linkUrl = YouTubeShare.buildWatchUrl(videoId);

						ShareMenu menu = new ShareMenu(view, title, description, videoId, linkUrl);
						view.setUploadedMenu(menu);
						callback.reset();
					}
				}
				
				// The state change runs on every success message, even one that arrives after the
				// result was already taken.
				TalkingFriendsApplication.getMainProxy().changeState(-7);
				
				break;
			default:
			}
		}
	}
