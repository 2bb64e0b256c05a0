/*
 * Sends int-identified events, each with an optional payload, to the listeners registered in a
 * ListenerRegistry. It is tied to one thread: fire, addListener and removeListener must run on the
 * thread of the Handler's looper, which is the thread that created the bus. fireAsync can be
 * called from any thread, because it posts a FireEventRunnable that calls fire later on that
 * thread.
 */
package com.ixtenix.talkingfriends.events;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class EventBus
{

    /**
     * The shared instance is created lazily by the first caller, so that caller's thread becomes
     * the bus thread and must have a Looper for new Handler() to succeed.
     */
    public static EventBus getInstance()
    {
        if (instance == null)
            instance = new EventBus();
        return instance;
    }

    public EventBus()
    {
        this(new Handler());
    }

    private EventBus(Handler handler)
    {
        this.handler = handler;
        registry = new ListenerRegistry();
    }

    public final void fire(int eventId)
    {
        fire(eventId, null);
    }

    public final void fire(int eventId, Object data)
    {
        checkThread();
        Set set = registry.get(eventId);
        if (set == null || set.isEmpty())
        {
            new StringBuilder("No listeners to fire eventId=").append(eventId).append(" on");
        } else
        {
            new StringBuilder("Firing eventId=").append(eventId).append(" on ").append(set.size()).append(" listeners");
            // Iterating over a copy lets listeners add or remove listeners during dispatch without
            // a ConcurrentModificationException. A listener removed during dispatch still receives
            // the current event.
            Iterator iterator = (new ArrayList(set)).iterator();
            while (iterator.hasNext()) 
            {
                EventListener listener = (EventListener)iterator.next();
                listener.onEvent(eventId, data);
            }
        }
    }

    public final void fireAsync(int eventId, Object data)
    {
        handler.post(new FireEventRunnable(this, eventId, data));
    }

    public final void addListener(int eventId, EventListener listener)
    {
        checkThread();
        registry.add(eventId, listener);
    }

    public final void removeListener(int eventId, EventListener listener)
    {
        checkThread();
        registry.remove(eventId, listener);
    }

    private void checkThread()
    {
        // Throws IllegalStateException for every call made from any thread other than the
        // Handler's looper thread.
        if (Thread.currentThread() != handler.getLooper().getThread())
            throw new IllegalStateException((new StringBuilder("Not called from same thread that created ")).append(getClass().getSimpleName()).toString());
        else
            return;
    }

    private static final String TAG = EventBus.class.getName();
    private final Handler handler;
    private final ListenerRegistry registry;
    private static EventBus instance;
}
