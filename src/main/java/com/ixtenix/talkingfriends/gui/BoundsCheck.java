/*
 * Single test of whether a rectangle at x, y with size w by h is in bounds.
 */
package com.ixtenix.talkingfriends.gui;

public interface BoundsCheck {

	public boolean isInBounds(int x, int y, int w, int h);

}
