package com.ixtenix.talkingfriends.gui;

import android.graphics.drawable.Drawable;

/**
 * Immutable holder of a resource id, its drawable and a timestamp.
 */
final class Tease {

	public final int resourceId;

	public final Drawable drawable;

	public final long timestamp;

	public Tease(int resourceId, Drawable drawable, long timestamp) {
		this.resourceId = resourceId;
		this.drawable = drawable;
		this.timestamp = timestamp;
	}

}
