/*
 * A background loader that lists the sound assets under sounds/16000 and registers a WavSound for
 * each name in the engine's sound cache. Any exception stops the listing quietly. Either way, the
 * finally block sets soundsLoaded and notifies loadMonitor, so a failed load still releases
 * startPlayback.
 */
package com.ixtenix.engine;

import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.engine.audio.WavSound;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.LinkedList;
import java.util.List;

final class SoundLoadThread extends Thread {
	final MediaEngine engine;

	SoundLoadThread(MediaEngine engine) {
		this.engine = engine;
	}


	@Override
	public final void run() {
		try {
			String[] fileNames = AppUtils.listAssets(
					TalkingFriendsApplication.getAssetsDirectory(),
					TalkingFriendsApplication.getAssetManager(),
					"sounds/16000");
			List<String> fileList = new LinkedList<String>();

			for (String fileName : fileNames) {
				// Strip the file extension
				fileList.add(fileName.substring(0, fileName.length() - 4));
			}
			for (String soundName : fileList) {
				engine.soundCache.getSounds().put(soundName, new WavSound(soundName));
			}
		}
		catch (Exception e) {
		} finally {
            synchronized (engine.loadMonitor) {
                engine.soundsLoaded = true;
                engine.loadMonitor.notify();
            }
        }
	}
}
