package com.ixtenix.talkingfriends.events;

/**
 * Defers one fire call so it runs on the handler's thread.
 */
final class FireEventRunnable
    implements Runnable
{

    FireEventRunnable(EventBus eventbus, int paramInt, Object paramObject)
    {
        owner = eventbus;
        eventId = paramInt;
        data = paramObject;
    }

    @Override
    public final void run()
    {
        owner.fire(eventId, data);
    }

    final EventBus owner;
    final int eventId;
    final Object data;
}
