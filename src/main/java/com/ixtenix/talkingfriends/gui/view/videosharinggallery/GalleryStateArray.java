/*
 * Wraps the given GalleryViewState array by reference, without copying it.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

public final class GalleryStateArray {

	private GalleryViewState[] states; 
	
	public GalleryStateArray(final GalleryViewState[] arr) {
		states = arr;
	}
	
}
