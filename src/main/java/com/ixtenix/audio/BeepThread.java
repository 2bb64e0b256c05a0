/*
 * Starts one beep playback off the caller's thread for BeepManager, using a supplied player or
 * building a sequence player from a beep number.
 */
package com.ixtenix.audio;

import com.ixtenix.engine.audio.MemorySoundBuffer;

import org.springframework.util.Assert;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Thread that builds or takes a player for a {@link BeepManager} and starts
 * it.
 */
final class BeepThread extends Thread {
	final BeepManager owner;
	private int beepNumber = -1;
	private MemorySoundBuffer player;

	public BeepThread(BeepManager owner, int beepNumber) {
		this.owner = owner;
		this.beepNumber = beepNumber;
	}

	public BeepThread(BeepManager owner, MemorySoundBuffer player) {
		this.owner = owner;
		this.player = player;
	}

	private Queue<Integer> queue = new LinkedList<Integer>();

	@Override
    public final void run() {
		if (player == null) {
			// Only number-based threads are checked; Assert.isTrue throws IllegalArgumentException
			// outside 0 to 255.
			Assert.isTrue(beepNumber < 256 && beepNumber >= 0, "Wrong chat petz beep number entered: " + beepNumber + " Valid numbers are 0-255");
		}

		if (owner.sampleRate >= 40000) {
			// The previous player is stopped before the shared field is replaced.
			owner.stopPlayer();
			if (player == null) {
				owner.player = new MemorySoundBuffer(owner.buildSequence(beepNumber));
			} else {
				owner.player = player;
			}
			// For a thread built with a player, beepNumber keeps its default of -1 as the id.
			owner.player.startWithId(beepNumber);
		}
	}
}
