package com.ixtenix.talkingfriends.gui;

import android.graphics.drawable.Drawable;

/**
 * Immutable holder of a resource id, its drawable and how long it shows, in ms.
 */
final class Tease {

	public final int resourceId;

	public final Drawable drawable;

	public final long duration;

	public Tease(int resourceId, Drawable drawable, long duration) {
		this.resourceId = resourceId;
		this.drawable = drawable;
		this.duration = duration;
	}

}
