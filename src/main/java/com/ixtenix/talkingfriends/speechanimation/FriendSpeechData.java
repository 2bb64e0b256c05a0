package com.ixtenix.talkingfriends.speechanimation;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;

/**
 * The folders and frame ranges of a friend's listening and talking animations.
 */
public final class FriendSpeechData implements SpeechAnimationData {

	/** Tom listens with frames 0-5, looping over 1-4, and talks with mouth frames 0-15. */
	public static final SpeechAnimationData TOM = new FriendSpeechData("tomTalk", "tomListen", 0, 5, 1, 4);

	/**
	 * Fixed at construction, so one instance such as TOM can be shared.
	 */
	private final String soundId;
	private final String animationId;
	private final int firstFrame;
	private final int lastFrame;
	private final int startOffset;
	private final int endOffset;

	/**
	 * Order is sound id, animation id, first and last frame, then the start and end offsets.
	 * Swapping the two strings still compiles but mixes up the folders.
	 */
	public FriendSpeechData(String soundId, String animationId, int firstFrame, int lastFrame, int startOffset, int endOffset) {
		this.soundId = soundId;
		this.animationId = animationId;
		this.firstFrame = firstFrame;
		this.lastFrame = lastFrame;
		this.startOffset = startOffset;
		this.endOffset = endOffset;
	}

	@Override
	public String getSoundId() {
		return soundId;
	}

	@Override
	public String getAnimationId() {
		return animationId;
	}

	/** Half a tenth of a second, so the mouth closes after the last word. */
	@Override
	public int getPaddingSamples() {
		// Integer division truncates. For example, 44100 Hz gives 2205 samples and 22050 Hz gives
		// 1102.
		return TalkingFriendsApplication.sampleRateHz / 20;
	}

	@Override
	public int getStartOffset() {
		return startOffset;
	}

	@Override
	public int getEndOffset() {
		return endOffset;
	}

	@Override
	public int getFirstFrame() {
		return firstFrame;
	}

	@Override
	public int getLastFrame() {
		return lastFrame;
	}
}
