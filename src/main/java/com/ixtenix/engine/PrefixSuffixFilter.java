package com.ixtenix.engine;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts files whose path starts with the prefix and whose extension is the suffix.
 */
final class PrefixSuffixFilter implements FileFilter {
	final VideoRecorder recorder;
	private final String prefix;
	private final String suffix;

	PrefixSuffixFilter(VideoRecorder recorder, String prefix, String suffix) {
		this.recorder = recorder;
		this.prefix = prefix;
		this.suffix = suffix;
	}

	@Override
	public final boolean accept(File file) {
		String path = file.getAbsolutePath();
		// The dot is added here, so the suffix is given without it. For example, prefix
		// "/sdcard/rec" with suffix "mp4" accepts "/sdcard/rec1.mp4".
		return path.startsWith(prefix) && path.endsWith("." + suffix);
	}
}
