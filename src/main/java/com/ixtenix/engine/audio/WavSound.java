/*
 * Plays a clip of 16-bit samples that either come from an array given in memory or are decoded on
 * demand from the asset "sounds/16000/<name>.wav". Samples from a file are loaded before each play
 * or chunk read and dropped again afterwards. onPlay raises a reference count that keeps them in
 * memory until the matching onStop. Loading, releasing and chunk reads are synchronized on the
 * instance.
 */
package com.ixtenix.engine.audio;

import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class WavSound extends PcmSoundBuffer {

	private int	refCount;
	private String fileName;

	public WavSound(short[] sampleArray) {
		if(sampleArray != null) {
			samples = sampleArray;
			sampleCount = sampleArray.length;
		}
	}

	public WavSound(final String fileName) {
		this.fileName = fileName;
	}


	@Override
	public final void play() {
		loadSamples();
		super.play();
		releaseSamples();
	}

	@Override
	public final SoundBuffer trimStart(int startInTenths) {
		// Multiplies before dividing to turn tenths of a second into a sample offset, so 5 tenths
		// at a rate of 16000 give 8000 with no early rounding.
		playbackStart = startInTenths * TalkingFriendsApplication.sampleRateHz / 10;
		return this;
	}

	@Override
	public synchronized final short[] nextChunk() {
		short[] block;
		loadSamples();
		if(samples == null) {
			// When loading failed, a block of silence one tenth of a second long is returned
			// instead.
			block = new short[TalkingFriendsApplication.sampleRateHz / 10];
		}
		else {
			try {
				block = super.nextChunk();
			}
			finally {
				releaseSamples();
			}
		}
		return block;
	}

	// Drops the decoded samples once nobody holds a reference to them; samples given in memory
	// have no file to be loaded again from, so they are kept.
	private synchronized void releaseSamples() {
		if(refCount <= 0 && fileName != null) {
			samples = null;
		}
	}

	private synchronized void loadSamples() {
		if(samples == null) {
			// An IOException leaves samples null, so the next nextChunk returns silence.
			try	{
				InputStream is = AppUtils.openAsset(TalkingFriendsApplication.getAssetsDirectory(), TalkingFriendsApplication.getAssetManager(), "sounds/16000/"+fileName+".wav");
				try{
					// skip the 44-byte WAV header
					is.read(new byte[44]);
					byte[] d = new byte[is.available()];
					new DataInputStream(is).readFully(d);
					// Each sample is built from the first two bytes of each stride of bufferFrames
					// * 2 bytes, low byte first. Bytes past the last full stride are ignored.
					samples = new short[d.length / (TalkingFriendsApplication.bufferFrames * 2)];
					sampleCount = samples.length;
					for(int i = 0; i < samples.length; i++) {
						samples[i] = (short)((d[TalkingFriendsApplication.bufferFrames * 2 * i + 1] & 255) << 8 | d[TalkingFriendsApplication.bufferFrames * 2 * i] & 255);
					}
				}
				finally {
					is.close();
				}
			}
			catch(IOException ex) {
			}
		}
	}

	@Override
	public final synchronized void onPlay() {
		refCount++;
	}

	@Override
	public final synchronized void onStop() {
		refCount--;
		releaseSamples();
	}
}
