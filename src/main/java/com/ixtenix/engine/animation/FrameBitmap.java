/*
 * Holds one image entry in a frame's draw list. The animation that builds it fills its placement,
 * order and ownership fields, and the pixels are decoded from the named asset on demand. A decoded
 * bitmap is kept only when cached is set and no fresh fetch was forced; otherwise every load reads
 * and decodes the asset again.
 */
package com.ixtenix.engine.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.funnetworks.util.ImageDecoder;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.springframework.util.Assert;

public final class FrameBitmap {
	private final String fileName;
	public Bitmap bitmap;
	public boolean drawable;
	public boolean active = true;
	public int translateX;
	public int translateY;
	public int offsetX;
	public int offsetY;
	public int sortOrder;
	public boolean loop = true;
	public Matrix transform;
	public long id;
	public AnimationSequence owner;
	public boolean cached;
	public int width;
	public int height;

	public FrameBitmap(String filename) {
		// Spring's Assert throws IllegalArgumentException for a null, empty or blank name, which
		// is why callers skip frames whose path is null.
		Assert.hasText(filename, "filename must not be empty");
		this.fileName = filename;
	}

	public final Bitmap loadBitmap() {
		Bitmap loadedBitmap = null;
		try {
			// Read failures are swallowed here and give null.
			loadedBitmap = loadBitmapCached(TalkingFriendsApplication.getMainProxy(), false);
		} catch (IOException oops) {
		}
		return loadedBitmap;
	}

	public final Bitmap loadBitmapCached(Context context, boolean forceFetch) throws IOException {
		Bitmap localBitmap;
		// A recycled bitmap is treated as missing and decoded again; forceFetch always decodes and
		// never replaces the kept copy.
		if ((bitmap != null) && (!bitmap.isRecycled()) && !forceFetch) {
			localBitmap = bitmap;
		} else {
			localBitmap = ImageDecoder.decodeByteArray(readBytes(context));
			if ((cached) && (!forceFetch)) {
				bitmap = localBitmap;
			}
		}
		return localBitmap;
	}

	private byte[] readBytes(Context context) throws IOException {
		File assets = TalkingFriendsApplication.getAssetsDirectoryFor(context);
		InputStream in = null;
		try {
			in = AppUtils.openAsset(assets, context.getAssets(), fileName);
			// Reads to the end of the stream; available() only sizes the first buffer.
			ByteArrayOutputStream data = new ByteArrayOutputStream(Math.max(in.available(), 8192));
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				data.write(buffer, 0, n);
			}
			return data.toByteArray();
		} finally {
			if (null != in) {
				in.close();
			}
		}

	}

	/**
	 * Gets the file name of this image frame.
	 * 
	 * @return The file name. Never <code>null</code> or empty.
	 */
	public final String getFileName() {
		return fileName;
	}
}
