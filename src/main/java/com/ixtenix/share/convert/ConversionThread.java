/*
 * Polls the media scheduler every 100 ms while a conversion runs. It sends a start message, then
 * rising progress percentages, and at the end finished or cancelled to its ConversionHandler.
 */
package com.ixtenix.share.convert;

import android.os.Handler;

import com.ixtenix.engine.MediaEngine;
import com.ixtenix.ffmpeg.JFFMPEG;

final class ConversionThread extends Thread {
	int totalFrames;
	Handler handler;

	ConversionThread(ConversionListener listener) {
		VideoConverter.listener = listener;
		handler = new ConversionHandler(this, listener);
	}

	@Override
	public final void run() {
		totalFrames = MediaEngine.getInstance().getScheduler().getFrameCount();
		// started
		handler.sendMessage(handler.obtainMessage(14, totalFrames));
		double lastPercentage = 0;
		while (true) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			if (!MediaEngine.getInstance().getScheduler().isRunning()) {
				// Whether the stop was a cancel is decided by the flag that VideoConverter.cancel
				// sets.
				if (VideoConverter.cancelled) {
					// cancelled
					handler.sendMessage(handler.obtainMessage(111, null));
				} else {
					// finished
					handler.sendMessage(handler.obtainMessage(3, null));
				}
				
				return;
			} else {
				totalFrames = MediaEngine.getInstance().getScheduler().getFrameCount();
				// The frame count is re-read on each poll. Frame 150 of 300 gives 50.0, and values
				// above 100 are capped.
				double percentage = JFFMPEG.getFrameNumber() * 100.0 / totalFrames;

				if (percentage >= 100) {
					percentage = 100;
				}

				// Only a rise is sent, so an unchanged 50.0 on the next poll sends nothing.
				if (percentage <= lastPercentage) {
					continue;
				}
				
				// progress
				handler.sendMessage(handler.obtainMessage(1, Double.valueOf(percentage)));
				lastPercentage = percentage;
			}
		}
	}
}
