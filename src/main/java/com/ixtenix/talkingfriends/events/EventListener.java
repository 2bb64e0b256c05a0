/*
 * Callback that receives an event id and its payload, which may be null.
 */
package com.ixtenix.talkingfriends.events;

public interface EventListener
{

    public abstract void onEvent(int eventId, Object data);
}
