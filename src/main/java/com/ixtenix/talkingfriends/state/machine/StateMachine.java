/*
 * Holds one current State. It moves to a new state either when an action is fired, with the
 * current state choosing the next one, or directly through setState. Every transition first calls
 * Util.checkThread and refuses to start while another transition is marked as under way.
 */
package com.ixtenix.talkingfriends.state.machine;

import com.ixtenix.funnetworks.util.Util;

import org.springframework.util.Assert;

public class StateMachine
{
  private static final String logTag = StateMachine.class.getName();
  private State currentState;
  private boolean changing = false;
  
  public final void fire(StateAction action)
  {
    fire(action, null);
  }
  
  /**
   * Hands the action and its data to the current state, which names the state to move to.
   */
  public final void fire(StateAction action, Object data) {
	  // With no current state the target is null, so firing changes nothing.
	  transition(currentState == null ? null : currentState.resolveState(action, data), action);
  }

  public final void setState(State state) {
	  transition(state, null);
  }
  
  private void transition(State newState, StateAction action) {
	  Util.checkThread();
	  // Spring's Assert.state throws IllegalStateException, naming the action, if changing is
	  // still set.
	  Assert.state(!this.changing, "Firing action " + action + " while state is changing");
	  changing = true;
	  State oldState = currentState;
	  // When the target is the current state, neither setNext nor setPrevious runs. Otherwise the
	  // old state is told its successor before the new state is told its predecessor.
	  if (newState != currentState) {
		  if (currentState != null) {
			  currentState.setNext(newState);
		  }
		  currentState = newState;
		  if (currentState != null) {
			  currentState.setPrevious(oldState);
		  }
	  }
	  changing = false;
  }
}
