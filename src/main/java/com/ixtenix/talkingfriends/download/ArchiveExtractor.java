/*
 * Runs the native lztar unpack of a downloaded archive into a destination directory. Before
 * unpacking starts, an UnpackProgressThread is started and given this object, the download thread
 * and the progress handler. The extracted flag is set once lztar returns.
 */
package com.ixtenix.talkingfriends.download;

import android.os.Handler;

import com.ixtenix.soundtouch.JSoundTouch;

public final class ArchiveExtractor {
	protected AssetDownloader owner;
	protected boolean extracted;
	protected int progressCount = 0;
	protected int progressPercent = 0;

	public ArchiveExtractor(AssetDownloader owner) {
		this.owner = owner;
	}

	public final int extract(String archive, String destDir, Handler progressHandler,
			Thread dt) {
		UnpackProgressThread upt = new UnpackProgressThread(this, dt, progressHandler);
		upt.start();

		// The second path drops the last five characters, so name.tar.lzma becomes name.tar; the
		// return code is passed back, and transfer treats anything but 0 as a failure.
		int r = JSoundTouch.lztar(archive,
				archive.substring(0, archive.length() - 5), destDir);
		this.extracted = true;
		return r;
	}
}
