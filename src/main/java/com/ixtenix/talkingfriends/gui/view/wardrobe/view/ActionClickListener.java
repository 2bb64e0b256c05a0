/*
 * Turns a click on a wardrobe item view into a state machine event: when the view is enabled, it
 * fires the action given at construction with the view's addOn as the argument.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.view.View;

import com.ixtenix.talkingfriends.state.machine.StateAction;
import com.ixtenix.talkingfriends.state.machine.StateMachine;

/**
 * Fires a fixed state action on click, passing the item view's item as the argument.
 */
final class ActionClickListener implements View.OnClickListener {
	final WardrobeItemView itemView;
	final StateAction action;
	final StateMachine stateMachine;

	ActionClickListener(WardrobeItemView wardrobeItemView, StateAction stateAction, StateMachine stateMachine) {
		this.itemView = wardrobeItemView;
		this.action = stateAction;
		this.stateMachine = stateMachine;
	}

	@Override
	public final void onClick(View view) {
		// A disabled item view ignores the click, so no action fires while it is off.
		if (this.itemView.isEnabled()) {
			new StringBuilder("WardrobeItemButtonsLineView: setOnClickListener(): action = ")
					.append(this.action);
			this.stateMachine.fire(this.action, this.itemView.addOn);
		}
	}
}
