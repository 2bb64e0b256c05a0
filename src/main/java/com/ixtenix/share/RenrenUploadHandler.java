/*
 * Receives the Renren upload's messages and turns them into progress, an error dialog or the
 * uploaded share menu. Codes 7 and 14 set the total, 1 and 4 report a position as a percentage of
 * it, 3 ends with an error and 5 with success; other codes, such as 2, are ignored. The finished
 * flag lets only the first of 3 or 5 act.
 */
package com.ixtenix.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.talkingfriends.FlurryTracker;
import com.ixtenix.talkingfriends.gui.view.recordermenu.ShareMenu;
import com.ixtenix.talkingfriends.gui.view.recordermenu.RecorderMenuHost;
import com.ixtenix.talkingfriends.numeric.AbstractDoubleValue;

final class RenrenUploadHandler extends Handler {
	private double total;
	final AbstractDoubleValue callback;
	final Activity activity;
	final RecorderMenuHost view;
	final String title;
	final String description;
	/**
	 * Set by the first 3 or 5, after which later end messages do nothing.
	 */
	private boolean finished;
	
	RenrenUploadHandler(AbstractDoubleValue callback, Activity activity, RecorderMenuHost view, String videoTitle, String videoDescription) {
		this.callback = callback;
		this.activity = activity;
		this.view = view;
		this.title = videoTitle;
		this.description = videoDescription;
	}

	@Override
	public final void handleMessage(Message msg) {
		// a handler replaced by a later upload drops the messages of its own upload
		if (RenrenShare.cancelled || RenrenShare.uiHandler != this) {
			return;
		}
		
		switch (msg.what) {
		case 1:					
			// Example: a total of 2,000,000 from message 7 and a position of 500,000 give 500000 *
			// 100 / 2000000 = 25.0. msg.obj must be a Float, as ProgressForwarder sends.
			callback.applyValue(((Float) msg.obj).floatValue() * 100.0 / total);
			break;
		case 4:			
			callback.applyValue(((Float) msg.obj).floatValue() * 100.0 / total);
			break;
		case 3:
			synchronized (this) {
				if (!finished) {
					finished = true;
					AppUtils.showDialogOnUi(activity, (String) msg.obj);
					// The error path releases the callback, while the success path below resets it
					// instead.
					callback.release();
				}	
			}
			break;
		case 5:
			FlurryTracker.logEvent("ShareMenuCompleted", "video", "renren");
			synchronized (this) {
				if (!finished) {
					finished = true;
					String item = (String) msg.obj;
					String userId = "blabla";
					
					String videoUrl = RenrenShare.buildVideoUrl(userId, item);
					ShareMenu menu = new ShareMenu(view, title, description, item, videoUrl);

					// The share menu built from the item code and its video URL replaces the
					// view's current menu.
					view.setUploadedMenu(menu);
					callback.reset();
				}	
			}
			break;
		case 7:											
			total = ((Float) msg.obj).floatValue();
			break;
		case 14:							
			// Unlike 7, this code carries an Integer and also passes the total to
			// callback.setValue.
			total = ((Integer) msg.obj).intValue();
			callback.setValue(total);
			break;
		}
	}
}
