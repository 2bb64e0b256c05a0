/*
 * Shuts down the encoder's executor on its own thread and decides whether the output file
 * survives, using shutdown counters shared through the dispatcher. A graceful run waits without a
 * time limit for queued jobs and deletes the output if any forced shutdown has occurred. A forced
 * run stops at once. Both paths reset the JFFMPEG running flag and close the PCM stream, unless
 * the graceful wait is interrupted.
 */
package com.ixtenix.engine;

import com.ixtenix.ffmpeg.JFFMPEG;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

final class FfmpegShutdownThread extends Thread {

	final FrameDispatcher context;
	final boolean forceShutdown;


	FfmpegShutdownThread(FrameDispatcher context, boolean forceShutdown) {
		this.context = context;
		this.forceShutdown = forceShutdown;
	}


	@Override
	public final void run() {
		try {
			// Forced shutdown drops queued jobs and deletes the output if no graceful shutdown ran or
			// jobs were left unrun.
			if (forceShutdown) {
				context.forcedShutdowns++;

				List<Runnable> pending =
					context.encoder.executor.shutdownNow();

				// For example, a forced shutdown with no earlier graceful one always deletes the
				// output; after a graceful one, it deletes only if shutdownNow returned unrun
				// jobs.
				if ((context.gracefulShutdowns == 0)
					|| (pending != null && pending.size() != 0)) {
					context.encoder.owner.outputFile.delete();
				}
			}
			else {
				context.gracefulShutdowns++;

				context.encoder.executor.shutdown();

				JFFMPEG.setIsRunning(2);

				context.encoder.executor.awaitTermination(
						Long.MAX_VALUE, TimeUnit.MILLISECONDS);

				if (context.forcedShutdowns > 0) {
					context.encoder.owner.outputFile.delete();
				}
			}

			JFFMPEG.setIsRunning(0);

			// Clean up PCM file
			VideoCache cache = context.encoder.cache;
			try {
				cache.pcmStream.close();
			}
			catch (IOException ie) {
				throw new RuntimeException(ie);
			}
		}
		catch (InterruptedException ie) {
			// Abort shutdown
		}
	}
}
