/*
 * Saves the app's converted audio as a phone ringtone. The file is copied into a TalkingFriends
 * folder on external storage and registered in the MediaStore audio table. The new entry then
 * becomes the default ringtone and the completion is logged.
 */
package com.ixtenix.share2;

import android.app.Activity;
import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.talkingfriends.FlurryTracker;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;

public class RingtoneSaver {
	private static RingtoneSaver instance = null;

	public static RingtoneSaver getInstance() {
		if (instance == null) {
			instance = new RingtoneSaver();
		}
		return instance;
	}

	public static final String TAG = RingtoneSaver.class.getName();
	
	private RingtoneSaver() {
	}

	/**
	 * SneakyThrows lets the checked exceptions from copying and inserting escape without a throws
	 * clause, so callers get them unchecked.
	 */
	@SneakyThrows
	public static void saveRingtone(Activity parent) {
			// Get converted ringtone file
			File converted = TalkingFriendsApplication.getAudioFile();

			// Create new ringtone file
			File ringDir = new File(Environment.getExternalStorageDirectory(),
					"TalkingFriends");
			String ringtoneName = converted.getName();
			File ringtone = new File(ringDir, ringtoneName);
			// The index comes from the target path before uniqueFile changes it, and only affects
			// the title, not the file name.
			int index = AppUtils.nextFreeIndex(ringtone);
			ringtone = AppUtils.uniqueFile(ringtone);

			// Copy ringtone file to new file
			AppUtils.copyFile(converted, ringtone);

			// Save ringtone to database
			
			String artist = TalkingFriendsApplication
					.getVersionName();
			
			String title = TalkingFriendsApplication.videoBaseName;

			// Only an index above 1 is shown, so index 3 gives the title videoBaseName + " 3"
			// while index 1 keeps the plain base name.
			if (index > 1) {
				title += (" " + index);
			}

			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, ringtone.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, title);
			values.put(MediaStore.MediaColumns.SIZE, ringtone.length());
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			values.put(MediaStore.Audio.Media.ARTIST, artist);
			values.put(MediaStore.Audio.Media.ALBUM, "Talking Friends");
			// These four flags let the system offer the file as a ringtone, notification, alarm
			// and music.
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			values.put(MediaStore.Audio.Media.IS_ALARM, true);
			values.put(MediaStore.Audio.Media.IS_MUSIC, true);

			Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtone
					.getAbsolutePath());
			Uri newUri = parent.getContentResolver().insert(uri, values);
			// A null URI means the row was not inserted; throwing here stops the default ringtone
			// from being set to null.
			if (newUri == null) {
				throw new Exception(
						"Cannot insert new audio to database with URI=" + uri);
			}

			RingtoneManager
					.setActualDefaultRingtoneUri(parent,
							RingtoneManager.TYPE_RINGTONE, newUri);
			FlurryTracker.logEvent("ShareMenuCompleted", "video","ringtone");
	}
	
}
