/*
 * Detects the start and end of speech in blocks of 16-bit input and passes the speech through
 * SoundTouch, plus an optional nasal effect and anti-alias filter. The result is kept for playback
 * with silence trimming, optional echo and normalisation. process calibrates a background level,
 * then waits for a loud block. From then on it routes audio through PitchAnalyzer, or straight
 * into SoundTouch once the analyzer declines it. Output is appended to inputCopy, per-frame levels
 * go to lagHistory, and readOutput reads them back.
 */
package com.ixtenix.engine.pitch;

import com.ixtenix.soundtouch.FloatArray;
import com.ixtenix.soundtouch.JSoundTouch;
import com.ixtenix.soundtouch.JSoundTouchConstants;
import com.ixtenix.soundtouch.SWIGTYPE_p_nasalizer_t;
import com.ixtenix.soundtouch.ShortArray;
import com.ixtenix.soundtouch.SoundTouch;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.ArrayList;
import java.util.List;

public class SoundProcessor {
	public static final String TAG = SoundProcessor.class.getName();
    /**
     * The first instance allocates these with its own bufferCapacity and receiveSize, and later
     * instances share them whatever sizes they were given.
     */
    private static short inputBuffer[];
    private static short outputBuffer[];
    private short inputCopy[];
    public PitchAnalyzer pitchDetector;
    public SoundTouch soundTouch;
    private SWIGTYPE_p_nasalizer_t nasalizer;
    private int lagHistory[];
    private int receiveSize;
    private short outputCopy[];
    public int sampleRate;
    private int accumulatedLength;
    private int silenceLength;
    private short peakLevel;
    private int outputLength;
    private boolean active;
    private boolean resetPending;
    private boolean finished;
    private int historySize;
    private int quietRun;
    private int analysedLength;
    private int lastInputLength;
    private short averageLevel;
    private int blockIndex;
    private int frameSize;
    private PitchSettings settings;
    private int bufferCapacity;
    private boolean nasalizerEnabled;
    private double thresholdFactor = 1.3D;
    private double ratioThreshold = 1.2D;
    private int minLevelRise = 2000;
    private int minPeakRise = 1000;
    private int bucketCount = 32;
    private int bucketWidth = 32768 / bucketCount;
    private int averageHistoryCount = 5;
    private int echoDelay;
    private int delayOffset;
    private int levelHistory[] = new int[averageHistoryCount];
    private double rate;
    private double silenceFraction;
    /**
     * Static and reset to zero by every reset; readOutput uses their ratio only when both are
     * positive.
     */
    public static float inputPeak = 0.0F;
    public static float outputPeak = 0.0F;
    private List<short[]> pendingBlocks;

	static {
		SoundProcessor.inputBuffer = null;
		SoundProcessor.outputBuffer = null;
	}



	public SoundProcessor(PitchSettings pitchSettings, int bufferCapacity, int receiveSize, int sampleRate) {
		silenceFraction = 0.2D;
		rate = 1.0D;
		settings = pitchSettings;
		this.bufferCapacity = bufferCapacity;
		this.sampleRate = sampleRate;
		outputLength = 0;
		this.receiveSize = receiveSize;
		if(SoundProcessor.inputBuffer == null) {
			inputBuffer 		= new short[this.bufferCapacity];
			SoundProcessor.outputBuffer 	= new short[receiveSize];
		}
		inputCopy 	= SoundProcessor.inputBuffer;
		outputCopy 	= SoundProcessor.outputBuffer;
		// A frame is a tenth of a second, e.g. 1600 samples at 16000 Hz.
		frameSize 	= sampleRate / 10;
		pitchDetector 	= new PitchAnalyzer(this);
		soundTouch 		= new SoundTouch(sampleRate);
		soundTouch.setPitchSemiTones(pitchSettings.getTempoSetting());
		soundTouch.setRateChange(pitchSettings.getTempoChange());
		soundTouch.setTempoChange(pitchSettings.getRateValue());
		soundTouch.setSampleRate(sampleRate);
		soundTouch.setSetting(JSoundTouchConstants.SETTING_USE_QUICKSEEK, 0);
		soundTouch.setSetting(JSoundTouchConstants.SETTING_USE_AA_FILTER, 0);
		soundTouch.setSetting(JSoundTouchConstants.SETTING_SEQUENCE_MS, 40);
		soundTouch.setSetting(JSoundTouchConstants.SETTING_SEEKWINDOW_MS, 15);
		soundTouch.setSetting(JSoundTouchConstants.SETTING_OVERLAP_MS, 8);
		// Counts the whole frames that fit in the buffer: 160000 samples at 16000 Hz give 100.
		historySize = (bufferCapacity * 10) / sampleRate;
		lagHistory = new int[historySize];
		// reset reads lagHistory and pitchDetector, so both must exist before this call.
		reset();
		for(int i = 0; i < averageHistoryCount; i++) {
			levelHistory[i] = 0;
		}

		nasalizer = JSoundTouch.nasalizer_create(sampleRate);

		pendingBlocks = new ArrayList<short[]>(150);
	}

	public final void reset() {
		pendingBlocks = new ArrayList<short[]>(150);
		peakLevel 				= 0;
		silenceLength 				= 0;
		accumulatedLength 		= 0;
		outputLength 			= 0;
		active	 				= false;
		finished 				= false;
		quietRun 				= 0;
		lastInputLength 		= 0;
		// -1 marks a frame as not analysed; analysePitch skips any other value, and getLag returns
		// it as is.
		for(int i = 0; i < historySize; i++) {
			lagHistory[i] = -1;
		}

		analysedLength 	= 0;
		averageLevel 	= 0;
		blockIndex 		= 0;
		resetPending 	= false;
		pitchDetector.reset();
		outputPeak 		= 0.0F;
		inputPeak 		= 0.0F;
		soundTouch.clear();
	}

	public final synchronized void flush() {
			soundTouch.flush();
	}

	public final boolean isFinished() {
		return finished;
	}

	public final boolean isActive() {
		return active;
	}

	public final int getLag(int frame) {
		if(frame > lagHistory.length - 1) {
			frame = lagHistory.length - 1;
		}
		return lagHistory[frame];
	}

	public final int[] getLags() {
		return lagHistory.clone();
	}

	private static int maxAmplitude(short data[], int length) {
		int level = 0;
		for(int i = 0; i < length; i++) {
			int sample = Math.abs(data[i]);
			if(sample > level) {
				level = sample;
			}
		}

		return level;
	}

	// Builds an amplitude histogram per frame and stores the highest well-populated bucket.
	private void analysePitch() {
		if(analysedLength >= historySize) {
			return;
		}
		// Only complete frames of stored output are analysed, starting after the last one done.
		int frameCount = outputLength / frameSize;
		for(int frame = analysedLength; frame < frameCount; frame++) {
			int offset = frame * frameSize;
			int lag = lagHistory[frame];
			if(lag != -1) {
				continue;
			}
			int buckets[] = new int[bucketCount];
			for(int i = 0; i < bucketCount; i++) {
				buckets[i] = 0;
			}

			for(int i = 0; i < frameSize; i++) {
				int sample = Math.abs(inputCopy[offset]);
				// Louder backgrounds shrink amplitudes before bucketing: an averageLevel of 1000
				// gives 0.65, and from 2000 up the floor of 0.3 applies.
				float correction = 1.0F - 0.00035F * averageLevel;
				if(correction < 0.3F) {
					correction = 0.3F;
				}
				// With 32 buckets of 1024, a sample of 5000 at correction 1.0 lands in bucket 4,
				// and 32768 would be capped to the last bucket.
				int index = (int)(correction * (float)sample / bucketWidth);
				if(index >= bucketCount) {
					index = bucketCount - 1;
				}
				buckets[index]++;
				offset++;
			}

			int dominantIndex = 0;
			for(int i = 0; i < bucketCount; i++) {
				// The highest bucket holding more than one fiftieth of the frame wins, e.g. over
				// 32 of 1600 samples, so a few loud spikes don't count; if none qualifies, bucket
				// 0 is used.
				if(buckets[i] > frameSize / 50) {
					dominantIndex = i;
				}
			}

			// Stores the lower amplitude bound of that bucket, e.g. 4096 for bucket 4.
			lag = dominantIndex * bucketWidth;
			lagHistory[frame] = lag;
			if(frameListener != null) {
				int sliceStart = frameSize * frame;
				int sliceLength = frameSize + sliceStart - sliceStart;
				short analysedSlice[] = new short[sliceLength];
				System.arraycopy(inputCopy, sliceStart, analysedSlice, 0, sliceLength);
			}
			analysedLength = frame + 1;
		}
	}

	/**
	 * Pushes the block's peak into the five-entry history and sets averageLevel to the integer
	 * mean, e.g. peaks 0, 0, 0, 1000 and 4000 give 1000.
	 */
	private void updateLevel(short data[], int length) {
		int currentPeak = maxAmplitude(data, length);
		pushLevel(currentPeak);
		int sum = 0;
		for(int i = 0; i < averageHistoryCount; i++) {
			sum += levelHistory[i];
		}
		averageLevel = (short)(sum / averageHistoryCount);
	}

	private void pushLevel(int v) {
		for(int i = 1; i < averageHistoryCount; i++) {
			levelHistory[i - 1] = levelHistory[i];
		}
		levelHistory[averageHistoryCount - 1] = v;
	}

	public final void process(short input[], int length) {
		processBlock(input, length);
	}

	private synchronized void processBlock(short input[], int inputLength) {
		if(resetPending) {
			reset();
		}
		// Counts blocks since reset; the first idle block only calibrates the background level.
		blockIndex++;
		if(active) {
			// while speaking, count quiet blocks to detect the end of speech
			if(!finished) {
				short slowLevel = averageLevel;
				// The end threshold is the larger of 1.2 times the background and the background
				// plus 1000, e.g. 1000 at level 0 and 12000 at level 10000.
				short threshold = (short)(int)((double)slowLevel * ratioThreshold);
				if(threshold < slowLevel + minPeakRise) {
					threshold = (short)(slowLevel + minPeakRise);
				}
				boolean isSilence = true;
				int peakCount = 0;
				int peakIndex = 0;
				while(peakIndex < inputLength) {
					if(Math.abs(input[peakIndex]) > threshold) {
						peakCount++;
					}
					peakIndex++;
				}
				// Fewer than 20 samples over the threshold make a quiet block, whatever the block
				// length.
				isSilence = peakCount < 20;
				if(isSilence) {
					quietRun++;
					accumulatedLength += inputLength;
					// After minQuietBlocks quiet blocks in a row the take ends, and the trailing
					// silence to trim is a fraction of the quiet length.
					if(quietRun >= minQuietBlocks) {
						finished = true;
						// With five quiet blocks of 1600 samples and fraction 0.2, the 8000 quiet
						// samples give a silenceLength of 1600.
						silenceLength = (int)((double)accumulatedLength * silenceFraction);
					}
					// From the second quiet block in a row onward, quiet peaks also feed the
					// background average used by the next threshold.
					if(quietRun > 1) {
						pushLevel(maxAmplitude(input, inputLength));
					}
				}
				else {
					quietRun = 0;
					accumulatedLength = 0;
				}
			}
		}
		else if(blockIndex <= 1) {
			updateLevel(input, inputLength);
		}
		else {
			// waiting for speech: compare the block against the background level
			short slowLevel = averageLevel;
			// Speech starts only when the mean magnitude is at least 50 and more than 20 samples
			// pass the threshold. That threshold is the larger of 1.3 times the background and the
			// background plus 2000, e.g. 2500 for a background of 500.
			short threshold = (short)(int)((double)slowLevel * thresholdFactor);
			if(threshold < slowLevel + minLevelRise) {
				threshold = (short)(slowLevel + minLevelRise);
			}
			long sum = 0L;
			short peakCount = 0;
			int sampleIndex = 0;
			while(sampleIndex < inputLength) {
				short sample = input[sampleIndex];
				int magnitude = Math.abs(sample);
				sum += magnitude;
				if(magnitude > threshold) {
					peakCount++;
				}
				sampleIndex++;
			}
			if(sum >= inputLength * 50 && peakCount > 20) {
				active = true;
			}
			else {
				// Idle blocks go to the start of inputCopy, where processed output later
				// overwrites them from index 0.
				System.arraycopy(input, 0, inputCopy, 0, inputLength);
				lastInputLength = inputLength;
				updateLevel(input, inputLength);
			}
		}
		if(active) {
			// While PitchAnalyzer is buffering, it takes the block. Once it returns false, each
			// block goes to pendingBlocks and straight into SoundTouch.
			if(inputLength != 0 && !pitchDetector.feed(input, inputLength)) {
				addPendingBlock(input, inputLength);
				ShortArray buffer = new ShortArray(inputLength);
				for(int i=0; i<inputLength; i++) {
					buffer.setitem(i, input[i]);
				}
				soundTouch.putSamples(buffer.cast(), inputLength);
				buffer.delete();
			}
			while(true) {
				// Stops before a chunk could overrun the buffer and ends the take, e.g. with
				// capacity 160000 and receiveSize 1024, once more than 158976 samples are stored.
				if(outputLength + receiveSize > bufferCapacity) {
					finished = true;
					break;
				}
				ShortArray shortArray = new ShortArray(receiveSize);
				// Drains SoundTouch in chunks of receiveSize until it yields nothing, through a
				// native array deleted on every pass.
				int received = (int)soundTouch.receiveSamples(shortArray.cast(), receiveSize);
				if(received > 0 && nasalizerEnabled) {
					FloatArray floats = new FloatArray(received);
					for(int i=0; i<received; i++) {
						this.outputCopy[i] = shortArray.getitem(i);
						floats.setitem(i, (float)this.outputCopy[i] / Short.MAX_VALUE);
					}
					JSoundTouch.nasal_process(nasalizer, floats.cast(), floats.cast(), received);
					for(int i=0; i<received; i++) {
						long v = (long)(floats.getitem(i) * Short.MAX_VALUE);
						if(v < Short.MIN_VALUE) {
							this.outputCopy[i] = Short.MIN_VALUE;
						}
						else if(v > Short.MAX_VALUE) {
							this.outputCopy[i] = Short.MAX_VALUE;
						}
						else {
							this.outputCopy[i] = (short)v;
						}
						// peakLevel only tracks the largest positive sample; negative peaks never
						// raise it.
						if(this.outputCopy[i] > peakLevel) {
							peakLevel = this.outputCopy[i];
						}
					}
					floats.delete();
				}
				else {
					for(int i=0; i<received; i++) {
						this.outputCopy[i] = shortArray.getitem(i);
						if(this.outputCopy[i] > peakLevel) {
							peakLevel = this.outputCopy[i];
						}
					}
				}
				shortArray.delete();
				if(received == 0) {
					break;
				}

				// Each chunk is anti-alias filtered and appended to inputCopy at outputLength.
				short tempCpy[] = new short[received];
				System.arraycopy(this.outputCopy, 0, tempCpy, 0, tempCpy.length);

				short data[] = AntiAliasFilter.apply(tempCpy);

				System.arraycopy(data, 0, inputCopy, outputLength, received);
				outputLength += received;
			}
			analysePitch();
		}
	}

	public final void addPendingBlock(final short[] input, final int inputLength) {
		short stored[];
		// An array of exactly inputLength is stored by reference, so later changes to it show in
		// pendingBlocks; longer arrays are copied.
		if(input.length != inputLength) {
			stored = new short[inputLength];
			System.arraycopy(input, 0, stored, 0, inputLength);
		}
		else {
			stored = input;
		}
		pendingBlocks.add(stored);
	}

	public final int getOutputLength() {
		return outputLength;
	}

	public final int readOutput(short dest[], int destOffset, int destLength) {
		int total = outputLength;
		double rateRatio = TalkingFriendsApplication.getMainProxy().getRatio() * rate;
		// The stored silenceLength is scaled for this read only, so repeated reads trim the same.
		int trimLength = (int)((double)silenceLength / rateRatio);
		// E.g. a silenceLength of 1600 with a ratio of 2 trims 800 samples from the readable end,
		// and a trim longer than the output leaves nothing to read.
		if(trimLength > 0) {
			total -= trimLength;
			if(total < 0) {
				return 0;
			}
		}
		// Zero delay and echo leave only the output length minus the trimmed silence, less what
		// earlier reads up to destOffset took.
		int available = delayOffset + total + echoDelay - destOffset;
		if(available <= 0) {
			return 0;
		}
		// Reads are capped to the remaining samples; dest is filled from index 0 while destOffset
		// tracks the absolute position in the stored output.
		if(available <= destLength) {
			destLength = available;
		}
		
		float scale = 1.0F;
		// scale stays 1 unless both static peaks are positive, and then it is three quarters of
		// their ratio.
		if(outputPeak > 0.0F && inputPeak > 0.0F) {
			scale = (outputPeak / inputPeak) * 0.75F;
		}
		

		for(int i = 0; i < destLength; i++) {
			int sample = sampleAt(destOffset, 0, total);
			// Positions past the trimmed end read from delayOffset samples earlier when a delay is
			// set.
			if(delayOffset > 0 && total < destOffset) {
				sample = sampleAt(destOffset, delayOffset, total);
			}
			if(echoDelay > 0) {
				// mix in a quieter delayed copy, scaled to [-1, 1]
				int echoSample = (int)(0.3D * (double)sampleAt(destOffset, echoDelay, total));
				// 3.0517578e-05 is 1/32768. Subtracting the product softens loud mixes of the same
				// sign, e.g. 0.5 and 0.5 give 0.75.
				float s1 = sample * 3.0517578e-05F;
				float s2 = echoSample * 3.0517578e-05F;
				float mixed = (s1 + s2) - s1 * s2;
				if(mixed > 1.0F) {
					mixed = 1.0F;
				}
				if(mixed < -1F) {
					mixed = -1F;
				}
				sample = (int)(32768F * mixed);
			}
			if(peakLevel != 0) {
				// normalise against the loudest output sample
				float correction = (float)sample / peakLevel;
				if(correction > 1.0F) {
					correction = 1.0F;
				}
				if(correction < -1F) {
					correction = -1F;
				}
				// The loudest positive sample maps to 25000: with a peakLevel of 20000, a sample
				// of 10000 becomes 12500, and values beyond the peak clip to plus or minus 25000.
				sample = (int)(correction * 25000F);
			}
			sample *= scale;
			dest[i] = (short)sample;
			destOffset++;
		}

		return destLength;
	}

	private int sampleAt(int offset, int shift, int available) {
		int index = offset - shift;
		// Indexes outside 0 to available - 1 read as silence.
		return index < 0 || index >= available ? 0 : inputCopy[index];
	}

	/**
	 * Sets how many quiet blocks in a row end a take; the default is 5.
	 */
	public final void setMinQuietBlocks(int v) {
		minQuietBlocks = v;
	}

	/**
	 * Sets the fraction of the quiet length trimmed at read time; the default is 0.2.
	 */
	public final void setSilenceFraction(double d) {
		silenceFraction = d;
	}

	public final PitchSettings getSettings() {
		return settings;
	}

	private FrameListener frameListener;

	private int minQuietBlocks = 5;
}
