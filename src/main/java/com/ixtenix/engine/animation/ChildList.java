package com.ixtenix.engine.animation;

import java.util.ArrayList;

/**
 * The list of child animations run in parallel with their owner.
 */
final class ChildList<T extends AnimationSequence> extends ArrayList<T> {
	/**
	 * ArrayList is Serializable, so a fixed serialVersionUID keeps the serial form stable.
	 */
	private static final long serialVersionUID = 1L;

	final AnimationSequence owner;

	ChildList(AnimationSequence owner) {
		this.owner = owner;
	}
}
