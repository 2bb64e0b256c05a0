package com.ixtenix.share;

import android.app.Activity;
import android.os.Handler;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.view.recordermenu.RecorderMenuHost;
import com.ixtenix.talkingfriends.numeric.AbstractDoubleValue;

/**
 * Static entry point for Renren upload. One upload at a time, because client, uiHandler and
 * cancelled are shared.
 */
public class RenrenShare {

	public static final String TAG = RenrenShare.class.getName();
	
	static RenrenClient client = new RenrenClient(TalkingFriendsApplication.renrenApiKey, TalkingFriendsApplication.renrenSecret);
	static Handler uiHandler;
	static boolean cancelled;
	
	public static void cancel() {
		// RenrenUploadHandler checks this flag and drops every later message, including the final
		// result.
		cancelled = true;
		client.cancel();
	}
			
	public static void startUpload(RecorderMenuHost view, String accessToken, String videoTitle, String videoDescription, boolean becomeFan, AbstractDoubleValue callback) {
		Activity activity = view.getActivity();
		// The handler must be set before the thread is made, because the thread takes
		// RenrenShare.uiHandler when it is made.
		cancelled = false;
		client.cancelled = false;
		
		uiHandler = new RenrenUploadHandler(callback, activity, view, videoTitle, videoDescription);
		ProgressForwarder listener = new ProgressForwarder(uiHandler);
		RenrenUploadThread uploadThread = new RenrenUploadThread(videoDescription, activity, accessToken, listener, videoTitle, becomeFan);
		uploadThread.start();		
	}
	
	public static String buildVideoUrl(String userId, String itemCode) {
		return "http://tv.renren.com/v/" + userId + "/" + itemCode + "/v.swf";
	}
}
