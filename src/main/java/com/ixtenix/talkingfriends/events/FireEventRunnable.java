/*
 * Deferred event that EventBus.fireAsync posts to its Handler; running it calls fire synchronously
 * on the owning bus.
 */
package com.ixtenix.talkingfriends.events;

final class FireEventRunnable
    implements Runnable
{

    FireEventRunnable(EventBus owner, int eventId, Object data)
    {
        this.owner = owner;
        this.eventId = eventId;
        this.data = data;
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
