/*
 * Orders sequences by ascending priority; execute steps children in this order, so lower-priority
 * children add their bitmaps first.
 */
package com.ixtenix.engine.animation;

import java.util.Comparator;

final class PriorityComparator implements Comparator<AnimationSequence> {
	final AnimationSequence owner;

	PriorityComparator(AnimationSequence owner) {
		this.owner = owner;
	}

	@Override
	public final int compare(AnimationSequence object1,
			AnimationSequence object2) {
		return object1.priority - object2.priority;
	}
}
