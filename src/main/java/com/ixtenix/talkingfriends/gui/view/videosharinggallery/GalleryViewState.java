package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

/**
 * Three 0/1 flags for a video: thumbs up, thumbs down and reported (the field names are the keys
 * of the report JSON). rateUp and rateDown keep the first two exclusive, while reported can only
 * be set, never cleared.
 */
public final class GalleryViewState {
	
	private int firstFlag;
	private int secondFlag;
	private int thirdFlag;
	
	private String label;
	
	public GalleryViewState(final String label, final boolean thumbsUp, final boolean thumbsDown, final boolean reported) {
		firstFlag = 0;
		secondFlag = 0;
		thirdFlag = 0;
		
		this.label = label;
		
		if (thumbsUp) {
			firstFlag = 1;
		}
		if (thumbsDown) {
			secondFlag = 1;
		}
		if (reported) {
			thirdFlag = 1;
		}
	}
	
	public final void rateUp() {
		secondFlag = 0;
		firstFlag = 1;
	}
	
	public final void rateDown() {
		firstFlag = 0;
		secondFlag = 1;
	}		
	
	public final void markReported() {
		thirdFlag = 1;
	}
}
