package com.ixtenix.talkingfriends.state.machine;

public abstract class State
{
  protected State previous;
  protected State next;
  private boolean active = false;
  
  /**
   * Becoming the current state sets active; being left (setNext) clears it.
   */
  public final void setPrevious(State state)
  {
    this.previous = state;
    this.active = true;
  }
  
  /**
   * Handles an action fired with its data; returns the state to move to (this to stay).
   */
  public abstract State resolveState(StateAction action, Object data);

  public final void setNext(State state)
  {
    this.next = state;
    this.active = false;
  }
  
  @Override
  public final String toString()
  {
    return getClass().getSimpleName();
  }
}
