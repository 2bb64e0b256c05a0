/*
 * Builds an ffmpeg command line for the encoder's mode and runs it through
 * BlockingRunner.postAndWait on the owner's handler. It first waits under bufferLock until the
 * owner marks a frame ready, and it gives up if interrupted. It then picks one of three argument
 * sets. In preview mode it uses the cached PCM audio alone. Otherwise it combines raw 320x480
 * RGB565 frames from the cache directory with the PCM, encoded either to H.263 with AMR-NB audio
 * or to MPEG-4. Before posting, it waits under frameLock until the owner's handler has been set.
 */
package com.ixtenix.engine;

import com.ixtenix.diagnostics.BlockingRunner;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.ScreenConfig;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.File;
import java.util.Locale;

final class FfmpegEncodeThread extends Thread {

	final FrameDispatcher dispatcher;

	FfmpegEncodeThread(FrameDispatcher context) {
		this.dispatcher = context;
	}


	@Override
	public final void run() {
		setPriority(Thread.MIN_PRIORITY);

		// Verify frame availability
		dispatcher.encoder.owner.bufferLock.lock();
		try {
			while (!dispatcher.encoder.owner.isFrameReady) {
				try {
					// await releases bufferLock while waiting, so the thread that sets
					// isFrameReady can take the lock and signal bufferCondition.
					dispatcher.encoder.owner.bufferCondition.await();
				}
				catch (InterruptedException ie) {
					// Interruption here ends the thread without encoding anything.
					return;
				}
			}
		}
		finally {
			dispatcher.encoder.owner.bufferLock.unlock();
		}

		String[] argv;
		VideoEncoder encoder = dispatcher.encoder;


		// Preview reads no image frames; it only re-encodes the mono PCM capture to 44.1 kHz MP3.
		if (encoder.isPreview) {
			File f = encoder.owner.outputFile;

			argv = new String[] {
				"ffmpeg",
				"-y",
				"-analyzeduration", "0",
				"-f", "s16le",
				"-ar", Integer.toString(TalkingFriendsApplication.getSampleRate()),
				"-ac", "1",
				"-i", encoder.cache.pcmFile.getAbsolutePath(),
				"-ar", "44100", "-acodec", "libmp3lame",
				f + ""
			};
		}
		else {
			if (encoder.useExternal) {
				// Export for uploading
				File f = encoder.owner.outputFile;

				// The upload export reads frames at 10 fps, scales them to the scaled screen size
				// and pads them with black to the design size at the configured offset, while the
				// audio becomes 8 kHz mono AMR-NB.
				argv = new String[] {
					"ffmpeg",
					"-y",
					"-analyzeduration", "0",
					"-f", "image2",
					"-r", "10",
					"-vcodec", "rawvideo",
					"-pix_fmt", "rgb565",
					"-s", "320x480",
					"-i", new File(encoder.cache.cacheDir, "img-%04d").getAbsolutePath(),
					"-analyzeduration", "0",
					"-f", "s16le",
					"-ar", Integer.toString(TalkingFriendsApplication.getSampleRate()),
 					"-ac", "1",
					"-i", encoder.cache.pcmFile.getAbsolutePath(),
			 		"-acodec", "libopencore_amrnb", "-ab", "4.75k", "-b", "22k",
					"-vcodec", "h263",
					"-ac", "1",
					"-ar", "8000",

					"-r", "10",
					"-s", String.format(Locale.US, "%d:%d",
							ScreenConfig.scaledWidth, ScreenConfig.scaledHeight),

					"-vf", String.format(Locale.US, "pad=%d:%d:%d:%d:black",
							ScreenConfig.designWidth, ScreenConfig.designHeight,
							ScreenConfig.offsetX, ScreenConfig.offsetY),

					f + ""
				};
			}
			else {
				// Export for viewing and sharing

				File f = encoder.owner.outputFile;

				// The viewing export keeps the capture sample rate and takes its video bitrate
				// from MainProxy; with -g 1000 at 10 fps, keyframes can be up to 100 seconds
				// apart.
				argv = new String[] {
						"ffmpeg",
						"-y",
						"-analyzeduration", "0",
						"-f", "image2",
						"-r", "10",
						"-vcodec", "rawvideo",
						"-pix_fmt", "rgb565",
						"-s", "320x480",
						"-i", new File(encoder.cache.cacheDir, "img-%04d").getAbsolutePath(),
						"-analyzeduration", "0",
						"-f", "s16le",
						"-ar", Integer.toString(TalkingFriendsApplication.getSampleRate()),
						"-ac", "1",
						"-i", encoder.cache.pcmFile.getAbsolutePath(),
     	 				"-vcodec", "mpeg4",
						"-g", "1000",
						"-b:a", "64k",
						"-b:v", MainProxy.getVideoBitrate(),
						"-r", "10",
						"-ar", Integer.toString(TalkingFriendsApplication.getSampleRate()),
						"-strict", "experimental",

						f + ""
				};
			}
		}

		// Block until the handler to run ffmpeg on is available
		encoder.owner.frameLock.lock();
		try {
			// Unlike the first wait, an interrupt here is swallowed and the loop keeps waiting
			// until handler is non-null.
			while (encoder.owner.handler == null) {
				try {
					encoder.owner.frameCondition.await();
				}
				catch (InterruptedException ie) {
				}
			}
		}
		finally {
			encoder.owner.frameLock.unlock();
		}

		BlockingRunner.postAndWait(encoder.owner.handler, new FfmpegThread(encoder, argv));
	}
}
