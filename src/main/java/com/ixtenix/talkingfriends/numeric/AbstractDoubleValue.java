/*
 * setValue only stores the number and does not call applyValue; reset, stop and release are empty
 * hooks for subclasses.
 */
package com.ixtenix.talkingfriends.numeric;

public abstract class AbstractDoubleValue {
	protected double value;

	public void reset() {
	}

	public void stop() {
	}

	public void release() {
	}

	public abstract void applyValue(double d);

	public final void setValue(double d) {
		this.value = d;
	}
}
