/*
 * Marker interface for actions fired at a StateMachine and passed to the current state's
 * resolveState.
 */
package com.ixtenix.talkingfriends.state.machine;

public interface StateAction
{}
