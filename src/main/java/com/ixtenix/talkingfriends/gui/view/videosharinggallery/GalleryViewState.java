package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

/**
 * Three 0/1 flags; selectFirst and selectSecond keep the first two exclusive, while the third can
 * only be set, never cleared.
 */
public final class GalleryViewState {
	
	private int firstFlag;
	private int secondFlag;
	private int thirdFlag;
	
	private String label;
	
	public GalleryViewState(final String label, final boolean first, final boolean second, final boolean third) {
		firstFlag = 0;
		secondFlag = 0;
		thirdFlag = 0;
		
		this.label = label;
		
		if (first) {
			firstFlag = 1;
		}
		if (second) {
			secondFlag = 1;
		}
		if (third) {
			thirdFlag = 1;
		}
	}
	
	public final void selectFirst() {
		secondFlag = 0;
		firstFlag = 1;
	}
	
	public final void selectSecond() {
		firstFlag = 0;
		secondFlag = 1;
	}		
	
	public final void markThird() {
		thirdFlag = 1;
	}
}
