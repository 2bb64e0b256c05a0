/*
 * Orders bitmaps by ascending sortOrder, so lower values come earlier in the draw list.
 */
package com.ixtenix.engine.animation;

import java.util.Comparator;

final class FrameComparator implements Comparator<FrameBitmap> {
	final AnimationSequence owner;

	FrameComparator(AnimationSequence owner) {
		this.owner = owner;
	}

	@Override
	public final int compare(FrameBitmap object1, FrameBitmap object2) {
		return object1.sortOrder - object2.sortOrder;
	}	
}
