package com.ixtenix.diagnostics;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class ProgressOutputStream extends FilterOutputStream {

	private long written;

	private long total;

	private float lastReported;

	private float scale = 1.0f;

	final ProgressMultipartEntity entity;

	public ProgressOutputStream(ProgressMultipartEntity entity, OutputStream out) {
		super(out);
		this.entity = entity;
		total = entity.getContentLength();
		// Progress is counted in KiB, capped at 10000 units. 2097152 bytes gives a max of 2048;
		// 100 MiB gives 10000.
		scale = (float) (Math.min(total / 1024.0, 10000) / total);
		if (entity.listener != null) {
			entity.listener.setMax(total * scale);
		}
	}

	/**
	 * FilterOutputStream passes array writes through this method one byte at a time, so every byte
	 * is counted here.
	 */
	@Override
	public final void write(final int oneByte) throws IOException {
		if (entity.isCancelled()) {
			throw new CancelledException();
		}
		super.write(oneByte);
		// increment count of written bytes by 1 to reflect call for single byte
		written++;
		// check to see if current progress is at 1% or more since last update
		if ((written / (float) total) - 0.01 > lastReported || written == total) {
			// if so update last reported percentage and report current progress
			lastReported = written / (float) total;
			if (entity.listener != null) {
				entity.listener.setProgress(written * scale);
			}
		}
	}
}
