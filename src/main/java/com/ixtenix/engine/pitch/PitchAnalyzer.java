/*
 * Buffers the start of active input for a SoundProcessor, estimates its pitch by average magnitude
 * difference, and uses that estimate to choose the SoundTouch pitch shift. reset must run before
 * feed because it creates the lists. feed copies each block until sampleRate / 2 samples are held.
 * It then joins the blocks, sets the pitch and passes the whole buffer to SoundTouch and to the
 * owner's pending blocks in one go. After that, or when disabled, feed returns false and the
 * caller handles the input itself.
 */
package com.ixtenix.engine.pitch;

import com.ixtenix.soundtouch.ShortArray;

import java.util.LinkedList;
import java.util.List;

public final class PitchAnalyzer {
	private List<short[]> buffers;
	private List<Integer> bufferLengths;
	private int bufferedSamples;
	private boolean enabled = true;
	private int currentPitch;
	private SoundProcessor owner;
	private int threshold;
	private boolean finished;

	public PitchAnalyzer(SoundProcessor owner) {
		this.owner = owner;
		currentPitch = owner.getSettings().getPitchSemitones();
		enabled = owner.getSettings().isDefault();
	}

	public final void reset() {
		buffers = new LinkedList<short[]>();
		bufferLengths = new LinkedList<Integer>();
		bufferedSamples = 0;
		threshold = owner.sampleRate / 2;
		finished = false;
	}

	// Returns true while the input is being buffered or has been handed over to SoundTouch here.
	public final boolean feed(short[] data, int len) {
		if(finished == true || !enabled) {
			return false;
		}
		short stored[] = new short[len];
		System.arraycopy(data, 0, stored, 0, len);
		buffers.add(stored);
		bufferLengths.add(len);
		bufferedSamples += len;
		if(bufferedSamples >= threshold) {
			finished = true;
			short buffer[] = new short[bufferedSamples];
			int offset = 0;
			for(int i=0; i<buffers.size(); i++) {
				System.arraycopy(buffers.get(i), 0, buffer, offset, bufferLengths.get(i));
				offset += bufferLengths.get(i);
			}
			int bufferLen = buffer.length;
			// Lags run from sampleRate / 80 down to just above sampleRate / 400, so at 16000 Hz
			// they run from 200 down to 41.
			int pitchMin = owner.sampleRate / 400;
			int pitchMax = owner.sampleRate / 80;
			int bestPitchMin = 0;
			float bestAverageDelta = -1;
			float averageDelta;

			// average magnitude difference over lags between 80 Hz and 400 Hz
			for(int k = pitchMax; k > pitchMin; k--) {
				averageDelta = 0;
				for(int i=0; i<bufferLen - k; i++) {
					int delta = buffer[i] - buffer[i + k];
					if(delta < 0) {
						delta = -delta;
					}
					averageDelta += delta;
				}
				averageDelta /= bufferLen - k;

				// Only a strictly smaller average replaces the best, so on ties the larger lag,
				// tested first, is kept.
				if(averageDelta < bestAverageDelta || bestAverageDelta < 0) {
					bestPitchMin = k;
					bestAverageDelta = averageDelta;
				}
			}

			int minDenoisePitch = 0;
			if(bestPitchMin > 0) {
				minDenoisePitch = owner.sampleRate / bestPitchMin;
			}
			int newPitch = owner.getSettings().getPitchSemitones();
			// Integer division decides the case: at 16000 Hz a best lag of 53 gives 301 and picks
			// the rate-change value, while 54 gives 296 and keeps the semitone value.
			if(minDenoisePitch > 300) {
				newPitch = owner.getSettings().getRateChange();
			}
			if(currentPitch != newPitch) {
				currentPitch = newPitch;
				owner.soundTouch.setPitchSemiTones(newPitch);
			}
			ShortArray soundTouchBuffer = new ShortArray(buffer.length);
			for(int i=0; i<buffer.length; i++) {
				soundTouchBuffer.setitem(i, buffer[i]);
			}
			owner.soundTouch.putSamples(soundTouchBuffer.cast(), buffer.length);
			owner.addPendingBlock(buffer, buffer.length);
			soundTouchBuffer.delete();
			return true;
		}
		return true;
	}
}
