/*
 * Builds short sine-beep sequences as 16-bit mono PCM at 44.1 kHz and hands them to a
 * MemorySoundBuffer player that a BeepThread starts. The singleton constructor caches one
 * fade-shaped tone per frequency. buildSequence copies eight of those tones, chosen by a row of
 * beepSequences, into one buffer with silent gaps between them. playBeep, playBeepTimed and stop
 * act only in superstar mode or when force-beeps was set at construction. The player and
 * beepThread fields are shared with BeepThread, which replaces and starts the player; requests
 * made while a non-default sequence is playing are dropped, except that a default beep is passed
 * on as a completion marker.
 */
package com.ixtenix.audio;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.FloatMath;

import com.ixtenix.engine.audio.MemorySoundBuffer;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import org.springframework.util.Assert;

/**
 * Generates and plays beep sequences. It is a singleton so it can be accessed
 * from various places without the need to be handed around.
 */
public class BeepManager {

	/**
	 * Beep number treated specially by playBeep: a player whose markerId equals it may be
	 * replaced, and a request for it during another sequence becomes a completion marker.
	 */
	public static int defaultBeep = 218;
	public static long timeoutMillis = 30000L;

	private static volatile BeepManager instance;
	/**
	 * Current player, written by BeepThread.run on its own thread and read by the play and stop
	 * methods; null until the first thread has run.
	 */
	MemorySoundBuffer player;
	/**
	 * Last thread started; null only before the first play call, which playBeep and playWithPlayer
	 * take as leave to start a thread.
	 */
	private BeepThread beepThread;
	private float pi = (float) Math.PI;
	
	// Frequencies of different tones
	int[] frequencies = new int[] { 17575, 17800, 17975, 18170, 18400 };

	// Lengths of different tones
	int[] durations = new int[] { 500, 1000, 1500, 2000, 2500 };

	//@formatter:off
    int[][] beepSequences = new int[][] {
        {1,2,5,2,5,2,5,2},
        {1,3,4,2,5,2,5,2},
        {1,4,5,2,5,2,5,2},
        {1,5,3,2,5,2,5,2},
        {1,2,4,3,4,2,5,2},
        {1,3,5,3,4,2,5,2},
        {1,4,2,3,4,2,5,2},
        {1,5,4,3,4,2,5,2},
        {1,2,5,4,5,2,5,2},
        {1,3,2,4,5,2,5,2},
        {1,4,2,4,5,2,5,2},
        {1,5,3,4,5,2,5,2},
        {1,2,3,5,3,2,5,2},
        {1,3,4,5,3,2,5,2},
        {1,4,3,5,3,2,5,2},
        {1,5,2,5,3,2,5,2},
        {1,2,5,2,4,3,4,2},
        {1,3,4,2,4,3,4,2},
        {1,4,5,2,4,3,4,2},
        {1,5,3,2,4,3,4,2},
        {1,2,4,3,5,3,4,2},
        {1,3,5,3,5,3,4,2},
        {1,4,2,3,5,3,4,2},
        {1,5,4,3,5,3,4,2},
        {1,2,5,4,2,3,4,2},
        {1,3,2,4,2,3,4,2},
        {1,4,2,4,2,3,4,2},
        {1,5,3,4,2,3,4,2},
        {1,2,3,5,4,3,4,2},
        {1,3,4,5,4,3,4,2},
        {1,4,3,5,4,3,4,2},
        {1,5,2,5,4,3,4,2},
        {1,2,5,2,5,4,5,2},
        {1,3,4,2,5,4,5,2},
        {1,4,5,2,5,4,5,2},
        {1,5,3,2,5,4,5,2},
        {1,2,4,3,2,4,5,2},
        {1,3,5,3,2,4,5,2},
        {1,4,2,3,2,4,5,2},
        {1,5,4,3,2,4,5,2},
        {1,2,5,4,2,4,5,2},
        {1,3,2,4,2,4,5,2},
        {1,4,2,4,2,4,5,2},
        {1,5,3,4,2,4,5,2},
        {1,2,3,5,3,4,5,2},
        {1,3,4,5,3,4,5,2},
        {1,4,3,5,3,4,5,2},
        {1,5,2,5,3,4,5,2},
        {1,2,5,2,3,5,3,2},
        {1,3,4,2,3,5,3,2},
        {1,4,5,2,3,5,3,2},
        {1,5,3,2,3,5,3,2},
        {1,2,4,3,4,5,3,2},
        {1,3,5,3,4,5,3,2},
        {1,4,2,3,4,5,3,2},
        {1,5,4,3,4,5,3,2},
        {1,2,5,4,3,5,3,2},
        {1,3,2,4,3,5,3,2},
        {1,4,2,4,3,5,3,2},
        {1,5,3,4,3,5,3,2},
        {1,2,3,5,2,5,3,2},
        {1,3,4,5,2,5,3,2},
        {1,4,3,5,2,5,3,2},
        {1,5,2,5,2,5,3,2},
        {1,2,5,2,5,2,4,3},
        {1,3,4,2,5,2,4,3},
        {1,4,5,2,5,2,4,3},
        {1,5,3,2,5,2,4,3},
        {1,2,4,3,4,2,4,3},
        {1,3,5,3,4,2,4,3},
        {1,4,2,3,4,2,4,3},
        {1,5,4,3,4,2,4,3},
        {1,2,5,4,5,2,4,3},
        {1,3,2,4,5,2,4,3},
        {1,4,2,4,5,2,4,3},
        {1,5,3,4,5,2,4,3},
        {1,2,3,5,3,2,4,3},
        {1,3,4,5,3,2,4,3},
        {1,4,3,5,3,2,4,3},
        {1,5,2,5,3,2,4,3},
        {1,2,5,2,4,3,5,3},
        {1,3,4,2,4,3,5,3},
        {1,4,5,2,4,3,5,3},
        {1,5,3,2,4,3,5,3},
        {1,2,4,3,5,3,5,3},
        {1,3,5,3,5,3,5,3},
        {1,4,2,3,5,3,5,3},
        {1,5,4,3,5,3,5,3},
        {1,2,5,4,2,3,5,3},
        {1,3,2,4,2,3,5,3},
        {1,4,2,4,2,3,5,3},
        {1,5,3,4,2,3,5,3},
        {1,2,3,5,4,3,5,3},
        {1,3,4,5,4,3,5,3},
        {1,4,3,5,4,3,5,3},
        {1,5,2,5,4,3,5,3},
        {1,2,5,2,5,4,2,3},
        {1,3,4,2,5,4,2,3},
        {1,4,5,2,5,4,2,3},
        {1,5,3,2,5,4,2,3},
        {1,2,4,3,2,4,2,3},
        {1,3,5,3,2,4,2,3},
        {1,4,2,3,2,4,2,3},
        {1,5,4,3,2,4,2,3},
        {1,2,5,4,2,4,2,3},
        {1,3,2,4,2,4,2,3},
        {1,4,2,4,2,4,2,3},
        {1,5,3,4,2,4,2,3},
        {1,2,3,5,3,4,2,3},
        {1,3,4,5,3,4,2,3},
        {1,4,3,5,3,4,2,3},
        {1,5,2,5,3,4,2,3},
        {1,2,5,2,3,5,4,3},
        {1,3,4,2,3,5,4,3},
        {1,4,5,2,3,5,4,3},
        {1,5,3,2,3,5,4,3},
        {1,2,4,3,4,5,4,3},
        {1,3,5,3,4,5,4,3},
        {1,4,2,3,4,5,4,3},
        {1,5,4,3,4,5,4,3},
        {1,2,5,4,3,5,4,3},
        {1,3,2,4,3,5,4,3},
        {1,4,2,4,3,5,4,3},
        {1,5,3,4,3,5,4,3},
        {1,2,3,5,2,5,4,3},
        {1,3,4,5,2,5,4,3},
        {1,4,3,5,2,5,4,3},
        {1,5,2,5,2,5,4,3},
        {1,2,5,2,5,2,5,4},
        {1,3,4,2,5,2,5,4},
        {1,4,5,2,5,2,5,4},
        {1,5,3,2,5,2,5,4},
        {1,2,4,3,4,2,5,4},
        {1,3,5,3,4,2,5,4},
        {1,4,2,3,4,2,5,4},
        {1,5,4,3,4,2,5,4},
        {1,2,5,4,5,2,5,4},
        {1,3,2,4,5,2,5,4},
        {1,4,2,4,5,2,5,4},
        {1,5,3,4,5,2,5,4},
        {1,2,3,5,3,2,5,4},
        {1,3,4,5,3,2,5,4},
        {1,4,3,5,3,2,5,4},
        {1,5,2,5,3,2,5,4},
        {1,2,5,2,4,3,2,4},
        {1,3,4,2,4,3,2,4},
        {1,4,5,2,4,3,2,4},
        {1,5,3,2,4,3,2,4},
        {1,2,4,3,5,3,2,4},
        {1,3,5,3,5,3,2,4},
        {1,4,2,3,5,3,2,4},
        {1,5,4,3,5,3,2,4},
        {1,2,5,4,2,3,2,4},
        {1,3,2,4,2,3,2,4},
        {1,4,2,4,2,3,2,4},
        {1,5,3,4,2,3,2,4},
        {1,2,3,5,4,3,2,4},
        {1,3,4,5,4,3,2,4},
        {1,4,3,5,4,3,2,4},
        {1,5,2,5,4,3,2,4},
        {1,2,5,2,5,4,2,4},
        {1,3,4,2,5,4,2,4},
        {1,4,5,2,5,4,2,4},
        {1,5,3,2,5,4,2,4},
        {1,2,4,3,2,4,2,4},
        {1,3,5,3,2,4,2,4},
        {1,4,2,3,2,4,2,4},
        {1,5,4,3,2,4,2,4},
        {1,2,5,4,2,4,2,4},
        {1,3,2,4,2,4,2,4},
        {1,4,2,4,2,4,2,4},
        {1,5,3,4,2,4,2,4},
        {1,2,3,5,3,4,2,4},
        {1,3,4,5,3,4,2,4},
        {1,4,3,5,3,4,2,4},
        {1,5,2,5,3,4,2,4},
        {1,2,5,2,3,5,3,4},
        {1,3,4,2,3,5,3,4},
        {1,4,5,2,3,5,3,4},
        {1,5,3,2,3,5,3,4},
        {1,2,4,3,4,5,3,4},
        {1,3,5,3,4,5,3,4},
        {1,4,2,3,4,5,3,4},
        {1,5,4,3,4,5,3,4},
        {1,2,5,4,3,5,3,4},
        {1,3,2,4,3,5,3,4},
        {1,4,2,4,3,5,3,4},
        {1,5,3,4,3,5,3,4},
        {1,2,3,5,2,5,3,4},
        {1,3,4,5,2,5,3,4},
        {1,4,3,5,2,5,3,4},
        {1,5,2,5,2,5,3,4},
        {1,2,5,2,5,2,3,5},
        {1,3,4,2,5,2,3,5},
        {1,4,5,2,5,2,3,5},
        {1,5,3,2,5,2,3,5},
        {1,2,4,3,4,2,3,5},
        {1,3,5,3,4,2,3,5},
        {1,4,2,3,4,2,3,5},
        {1,5,4,3,4,2,3,5},
        {1,2,5,4,5,2,3,5},
        {1,3,2,4,5,2,3,5},
        {1,4,2,4,5,2,3,5},
        {1,5,3,4,5,2,3,5},
        {1,2,3,5,3,2,3,5},
        {1,3,4,5,3,2,3,5},
        {1,4,3,5,3,2,3,5},
        {1,5,2,5,3,2,3,5},
        {1,2,5,2,4,3,4,5},
        {1,3,4,2,4,3,4,5},
        {1,4,5,2,4,3,4,5},
        {1,5,3,2,4,3,4,5},
        {1,2,4,3,5,3,4,5},
        {1,3,5,3,5,3,4,5},
        {1,4,2,3,5,3,4,5},
        {1,5,4,3,5,3,4,5},
        {1,2,5,4,2,3,4,5},
        {1,3,2,4,2,3,4,5},
        {1,4,2,4,2,3,4,5},
        {1,5,3,4,2,3,4,5},
        {1,2,3,5,4,3,4,5},
        {1,3,4,5,4,3,4,5},
        {1,4,3,5,4,3,4,5},
        {1,5,2,5,4,3,4,5},
        {1,2,5,2,5,4,3,5},
        {1,3,4,2,5,4,3,5},
        {1,4,5,2,5,4,3,5},
        {1,5,3,2,5,4,3,5},
        {1,2,4,3,2,4,3,5},
        {1,3,5,3,2,4,3,5},
        {1,4,2,3,2,4,3,5},
        {1,5,4,3,2,4,3,5},
        {1,2,5,4,2,4,3,5},
        {1,3,2,4,2,4,3,5},
        {1,4,2,4,2,4,3,5},
        {1,5,3,4,2,4,3,5},
        {1,2,3,5,3,4,3,5},
        {1,3,4,5,3,4,3,5},
        {1,4,3,5,3,4,3,5},
        {1,5,2,5,3,4,3,5},
        {1,2,5,2,3,5,2,5},
        {1,3,4,2,3,5,2,5},
        {1,4,5,2,3,5,2,5},
        {1,5,3,2,3,5,2,5},
        {1,2,4,3,4,5,2,5},
        {1,3,5,3,4,5,2,5},
        {1,4,2,3,4,5,2,5},
        {1,5,4,3,4,5,2,5},
        {1,2,5,4,3,5,2,5},
        {1,3,2,4,3,5,2,5},
        {1,4,2,4,3,5,2,5},
        {1,5,3,4,3,5,2,5},
        {1,2,3,5,2,5,2,5},
        {1,3,4,5,2,5,2,5},
        {1,4,3,5,2,5,2,5},
        {1,5,2,5,2,5,2,5},
    };
	//@formatter:on

	// Cached samples of all different beeps at different pitches
	private short[][] beepSamples = new short[5][];

	/**
	 * Peak level 16383, about half the 16-bit range, so a full-scale sine stays inside the short
	 * range.
	 */
	private float amplitude = (1 << 14) - 1;
	/**
	 * Wall-clock milliseconds of the latest playBeepTimed call that passed the mode check.
	 */
	private long lastBeepTime = 0L;
	/**
	 * Set by prepareSamples; while false, buildSequence computes the tones directly instead of
	 * copying cached ones.
	 */
	private boolean samplesCached = false;
	/**
	 * Read once in the constructor, so a later change to the proxy setting has no effect on this
	 * instance.
	 */
	private boolean forcePlay;

	/**
	 * All durations below derive from this rate, so changing it resizes tones, gaps and fades;
	 * BeepThread plays only when it is at least 40000.
	 */
	int sampleRate = 44100;

	/**
	 * 40 ms per tone: (int)(0.04f * 44100) = 1764 samples.
	 */
	private final int toneSamples = (int) (0.04f * sampleRate);
	/**
	 * 110 ms of silence after each tone: 4851 samples.
	 */
	private final int gapSamples = (int) (0.11f * sampleRate);
	/**
	 * 5 ms ramps of 220 samples, so the fade-out starts at sample 1764 - 220 = 1544 of each tone.
	 */
	private int fadeSamples = (int) (0.005f * sampleRate);
	private int fadeOutStart = toneSamples - fadeSamples;
	/**
	 * getMinBufferSize returns a negative error code when the format is unsupported, which the
	 * constructor rejects.
	 */
	private int bufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
	private int sequenceLength;

	private BeepManager() {
		forcePlay = TalkingFriendsApplication.getMainProxy().isForceBeeps();
		if (bufferSize <= 0) {
			throw new IllegalStateException("Device does not support th specified sample rate");
		}

		// Eight tones and seven gaps: 8 * 1764 + 7 * 4851 = 48069 samples, about 1.09 s, the exact
		// size buildSequence fills.
		sequenceLength = beepSequences[0].length * toneSamples + (beepSequences[0].length - 1) * gapSamples;

		// Raises bufferSize so it can hold a whole sequence.
		if (bufferSize < sequenceLength)
			bufferSize = sequenceLength;

		// Filling the cache here means every sequence built after construction copies samples
		// rather than computing sines.
		prepareSamples();
	}

	private void prepareSamples() {
		// Slot k holds the tone for 1-based index k + 1, matching the - 1 applied in
		// buildSequence.
		beepSamples[0] = new short[toneSamples];
		beepSamples[1] = new short[toneSamples];
		beepSamples[2] = new short[toneSamples];
		beepSamples[3] = new short[toneSamples];
		beepSamples[4] = new short[toneSamples];

		generateTone(1, beepSamples[0], 0, sampleRate);
		generateTone(2, beepSamples[1], 0, sampleRate);
		generateTone(3, beepSamples[2], 0, sampleRate);
		generateTone(4, beepSamples[3], 0, sampleRate);
		generateTone(5, beepSamples[4], 0, sampleRate);

		samplesCached = true;
	}

	/**
	 * Gets the singleton instance of this class, creating it on first use.
	 */
	public static BeepManager getInstance() {
		// Fast path without locking; instance is volatile, so a reference seen here is fully
		// constructed, and the check inside the synchronized block creates it only once.
		if (instance != null) {
			return instance;
		}

		// Only the creation of the instance is synchronized.
		synchronized (BeepManager.class) {
			if (instance == null) {
				instance = new BeepManager();
			}
		}
		return instance;
	}

	/**
	 * Plays the given beep sequence on a new {@code BeepThread}, unless another
	 * sequence is still playing.
	 * 
	 * @param number {@code int} specifying the beep to be played.
	 */
	public final synchronized void playBeep(int number) {
		if (TalkingFriendsApplication.isSuperstarMode() || forcePlay) {
			if (beepThread == null) {
				beepThread = new BeepThread(this, number);
				beepThread.start();
			} else if (player == null || !player.isPlaying() || player.markerId == defaultBeep) {
				beepThread = new BeepThread(this, number);
				beepThread.start();
			} else if (number == defaultBeep) {
				player.setCompletionMarker(number);
			}
		}
	}

	/**
	 * Plays the given player on a new {@code BeepThread}, unless another player
	 * is still playing.
	 * 
	 * @param player player to start
	 */
	public final synchronized void playWithPlayer(MemorySoundBuffer player) {
		if (beepThread == null) {
			beepThread = new BeepThread(this, player);
			beepThread.start();
		} else if (this.player == null || !this.player.isPlaying()) {
			beepThread = new BeepThread(this, player);
			beepThread.start();
		}
	}

	/**
	 * Stops the currently playing player once a {@code BeepThread} has been
	 * started.
	 */
	public final void stop() {
		// beepThread becomes non-null only after a play call, so stop does nothing before the
		// first beep.
		if ((TalkingFriendsApplication.isSuperstarMode() || forcePlay)) {
			if (beepThread != null) {
				stopPlayer();
			}
		}
	}

	/**
	 * Records the time of this beep and plays it.
	 * 
	 * @param number {@code int} specifying the beep to be played.
	 */
	public final void playBeepTimed(int number) {
		if (TalkingFriendsApplication.isSuperstarMode() || forcePlay) {
			lastBeepTime = System.currentTimeMillis();
			playBeep(number);
		}
	}

	/**
	 * Stops the currently running player.
	 */
	/* package */final void stopPlayer() {
		// Stops only a player that is playing; the reference is kept so BeepThread can replace it
		// later.
		if (player != null && player.isPlaying()) {
			player.stop();
		}
	}

	/**
	 * Generates a sampled tone.
	 * 
	 * @param toneIndex 1-based index into the tone frequencies
	 * @param buffer buffer to fill
	 * @param offset sample offset to start writing
	 * @param sampleRate sample rate in Hz
	 * 
	 * @return int length
	 */
	private int generateTone(int toneIndex, short[] buffer, int offset, int sampleRate) {
		int numSamples = toneSamples;
		float sample;
		long pcm;
		// Radians advanced per sample; the tone index is 1-based, which is why the
		// sequence tables hold 1 to 5.
		float rate = (2.0f * pi * frequencies[toneIndex - 1]) / sampleRate;

		// offset advances together with i, so the tone can be written at any position in a larger
		// buffer.
		for (int i = 0; i < numSamples; i++, offset++) {
			sample = FloatMath.sin(i * rate);
			
			// Linear fade-in over the first 220 samples (i = 110 gives half volume) and fade-out
			// over the last 220 (i = 1763 gives 1/220), which softens the tone edges.
			if (i < fadeSamples) {
				sample = sample * i / fadeSamples;
			} else if (i >= fadeOutStart) {
				sample = sample * (numSamples - i) / fadeSamples;
			}
			
			// Scales to the 16383 peak; the clamp keeps the value within short range before the
			// narrowing cast.
			pcm = (long) (sample * amplitude);

			if (pcm < -0x8000) {
				pcm = -0x8000;
			} else if (pcm > 0x7fff) {
				pcm = 0x7fff;
			}

			buffer[offset] = (short) pcm;
		}

		// Returns the number of samples written, so a caller can advance its offset by it.
		return numSamples;
	}

	/**
	 * Returns a new player that is not stored in the player field, so playBeep and stop do not see
	 * it.
	 */
	public final MemorySoundBuffer createPlayer(int beepNumber) {
		return new MemorySoundBuffer(buildSequence(beepNumber));
	}

	/**
	 * beepNumber selects a row of beepSequences; a value outside the table throws
	 * ArrayIndexOutOfBoundsException.
	 */
	final short[] buildSequence(int beepNumber) {
		short[] buffer = new short[sequenceLength];
		int offset = 0;

		if (!samplesCached) {
			for (int i = 0; i < 8; i++) {
				// Each step skips one tone and one gap; gap samples stay zero from array creation,
				// which gives silence. After the eighth tone the offset reaches 8 * 6615 = 52920,
				// past the buffer end, but nothing more is written.
				offset += generateTone(beepSequences[beepNumber][i], buffer, offset, sampleRate) + gapSamples;
			}

		} else {
			for (int i = 0; i < 8; i++) {
				// Tone index n is copied from slot n - 1; for example, row entry 5 copies
				// beepSamples[4], the 18400 Hz tone.
				System.arraycopy(beepSamples[beepSequences[beepNumber][i] - 1], 0, buffer, offset, toneSamples);
				offset += toneSamples + gapSamples;
			}
		}

		return buffer;
	}

	public final void playRandom(Integer... sounds) {
		// Spring's Assert.state throws IllegalStateException when sounds is null.
		Assert.state(sounds != null);
		// Math.random() lies in [0, 1), so with three sounds 0.7 * 3 = 2.1 selects index 2; an
		// empty argument list throws ArrayIndexOutOfBoundsException, and a null element fails on
		// unboxing.
		int rnd = (int) (Math.random() * sounds.length);
		playBeep(sounds[rnd]);
	}
}
