/*
 * Multipart entity whose writeTo routes every byte through a ProgressOutputStream. That stream
 * reports progress to the listener and checks the cancel flag before each byte.
 */
package com.ixtenix.diagnostics;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Simple subclass for providing {@link ProgressListener} callbacks while writing the data to the output stream.
 */
public final class ProgressMultipartEntity extends MultipartEntity {

	protected ProgressListener listener;

	/**
	 * Volatile so a cancel from another thread is seen by the writing thread, whose next byte then
	 * throws CancelledException.
	 */
	private volatile boolean cancelled;

	public ProgressMultipartEntity(final HttpMultipartMode mode, final String boundary, final Charset charset,
			ProgressListener handler) {
		super(mode, boundary, charset);
		listener = handler;
	}

	@Override
	public final void writeTo(final OutputStream stream) throws IOException {
		super.writeTo(new ProgressOutputStream(this, stream));
	}

	public final void cancel() {
		cancelled = true;
	}

	public final boolean isCancelled() {
		return cancelled;
	}
}
