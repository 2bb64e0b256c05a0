/*
 * Copies a converted video into a TalkingFriends folder on external storage and hands it to a
 * FileScanner so it is added to the media library. The copy target comes from uniqueFile, and any
 * exception during copying, scanning or logging turns into a false return.
 */
package com.ixtenix.share2;

import android.app.Activity;
import android.os.Environment;

import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.diagnostics.FileScanner;
import com.ixtenix.talkingfriends.FlurryTracker;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.File;
import java.io.IOException;

public class VideoSaver {
	
	private static VideoSaver instance = null;

	private VideoSaver() {
	}

	public static VideoSaver getInstance() {
		if (instance == null) {
			instance = new VideoSaver();
		}
		return instance;
	}
	
	public static final String TAG = VideoSaver.class.getName();

	private static boolean saveVideo(Activity parent, File converted,
			String videoType) {
		boolean success = true;

		// Create new video file
		File videoDir = new File(Environment.getExternalStorageDirectory(),
				"TalkingFriends");
		File videoFile = new File(videoDir, converted.getName());

		videoFile = AppUtils.uniqueFile(videoFile);

		// Copy video file to new file
		try {

			AppUtils.copyFile(converted, videoFile);

			// Add video to media database
			FileScanner fileScanner = new FileScanner(parent, videoFile);
			fileScanner.connect();
			FlurryTracker.logEvent("ShareMenuCompleted",videoType, "library");
		} catch (Exception e) {
			// Any failure is reported only through the return value; the exception itself is
			// discarded.
			success = false;
		}

		return success;
	}
	
	public final boolean saveLibraryVideo(Activity parent) {
		File converted = TalkingFriendsApplication
				.getVideoFileForFormat(false);
		// Uses the video file for format false, while ShareLauncher's MMS path uses format true.
		return saveVideo(parent, converted, "video");
	}

	

}
