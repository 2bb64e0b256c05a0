package com.ixtenix.engine.animation;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Keeps the frame images of an animation folder; drops the add-on coordinate file and the add-on
 * subfolders, which have no extension. The directory may be null, so it is not used.
 */
final class DefaultFilter implements FilenameFilter {

	@Override
	public final boolean accept(File dir, String name) {
		// indexOf > 0 also rejects names that start with a dot, such as ".nomedia".
		return name.indexOf('.') > 0 && !name.startsWith("coordsIpad.csv");
	}
}
