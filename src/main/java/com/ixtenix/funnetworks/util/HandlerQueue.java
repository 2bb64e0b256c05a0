package com.ixtenix.funnetworks.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import org.springframework.util.Assert;

/**
 * Lazily created singleton owning one background HandlerThread; every posted task runs there, one
 * at a time, in queue order.
 */
public final class HandlerQueue {
    private static HandlerQueue instance;
    private final Handler handler;

    private HandlerQueue() {
        final HandlerThread ht =
                new HandlerThread(
                        "QueueHandler",
                        Process.THREAD_PRIORITY_BACKGROUND);
        ht.start();

        // getLooper blocks until the thread's looper exists, so start() must come first.
        final Looper looper = ht.getLooper();
        handler = new Handler(looper);
    }

    /**
     * Gets an instance for this singleton
     *
     * @return a HandlerQueue
     */
    public static synchronized HandlerQueue getInstance() {
        // Synchronized so that concurrent first calls create only one thread.
        if (instance == null) {
            instance = new HandlerQueue();
        }

        return instance;
    }

    /**
     * Adds a task to the FRONT of the queue without awaiting completion.
     *
     * @param runnable the Runnable to execute
     */
    public final void postAtFront(Runnable runnable) {
        Assert.notNull(runnable, "runnable must not be null");

        // Runs before any task already waiting in the queue.
        handler.postAtFrontOfQueue(runnable);
    }

    /**
     * Adds a task to the BACK of the queue without awaiting completion.
     *
     * @param runnable the Runnable to execute
     */
    public final void post(Runnable runnable) {
        Assert.notNull(runnable, "runnable must not be null");

        handler.post(runnable);
    }
}
