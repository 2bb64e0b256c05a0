/*
 * Immutable pair of an add-on and a state; AddOnManager fills in the add-on's state from before
 * the change.
 */
package com.ixtenix.talkingfriends.addon;

public final class AddOnStateChange {

	private final AddOn addOn;
	private final AddOnState state;

	public AddOnStateChange(AddOn addOn, AddOnState state) {
		this.addOn = addOn;
		this.state = state;
	}

	public AddOn getAddOn() {
		return addOn;
	}

	public AddOnState getState() {
		return state;
	}

}
