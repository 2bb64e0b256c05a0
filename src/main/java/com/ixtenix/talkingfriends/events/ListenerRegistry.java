/*
 * Maps each event id to a HashSet of listeners, so adding the same listener twice has no effect. A
 * set is created on the first add for an id and is never dropped, even once it is empty. As a
 * result, get returns null for ids that never had a listener and may return an empty set for the
 * others. The registry has no locking; EventBus calls it only from its own handler thread.
 */
package com.ixtenix.talkingfriends.events;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.util.Assert;

public class ListenerRegistry
{

    public ListenerRegistry()
    {
        listeners = new HashMap<Integer, Set<EventListener>>();
    }

    public final void add(int eventId, EventListener listener)
    {
        // Spring's Assert.notNull throws IllegalArgumentException when the listener is null.
        Assert.notNull(listener, "listener must not be null");
        Set<EventListener> set;
        set = listeners.get(Integer.valueOf(eventId));
        if (set == null)
        {
            set = new HashSet<EventListener>();
            listeners.put(Integer.valueOf(eventId), set);
        }
        if (set.add(listener))
            new StringBuilder("Added listener ").append(listener).append(" for eventId=").append(eventId);
        else
            new StringBuilder("Listener ").append(listener).append(" for eventId=").append(eventId).append(" already exist");
    }

    public final void remove(int eventId, EventListener listener)
    {
        Assert.notNull(listener, "listener must not be null");
        // Removing from an unknown id, or removing a listener that is not present, leaves the
        // registry unchanged.
        Set<EventListener> set = listeners.get(Integer.valueOf(eventId));
        if (set == null)
        {
            new StringBuilder("Listener ").append(listener).append(" for eventId=").append(eventId).append(" does not exist");
        } else
        if (set.remove(listener))
        {
            new StringBuilder("Removed listener ").append(listener).append(" for eventId=").append(eventId);
        } else
        {
            new StringBuilder("Listener ").append(listener).append(" for eventId=").append(eventId).append(" does not exist");
        }
    }

    /**
     * Returns the stored set itself and not a copy, so a caller that changes it changes the
     * registry; EventBus copies the set before iterating.
     */
    public final Set<EventListener> get(int eventId)
    {
        return listeners.get(Integer.valueOf(eventId));
    }

    private static final String TAG = ListenerRegistry.class.getName();
    private final Map<Integer, Set<EventListener>> listeners;
}
