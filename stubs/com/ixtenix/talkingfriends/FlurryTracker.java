// Stand-in for the analytics SDK: keeps sessions, timed events and logged events in memory;
// nothing leaves the machine.
package com.ixtenix.talkingfriends;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class FlurryTracker {
    /** The screen that opened the current session; the app's inactivity watchdog guards it. */
    static Context proxy;
    static final Lock sessionLock = new ReentrantLock();
    /** Screens with a session open now. */
    static int sessionCount;
    /** When the last screen closed its session; 0 while no session waits to end. */
    static long lastSessionEndTime;

    /** Every event logged, as "name key=value ...". */
    public static final List<String> events = new CopyOnWriteArrayList<String>();
    private static final Map<String, Long> timedEvents = new HashMap<String, Long>();

    private FlurryTracker() {
    }

    public static void startSession(Context context) {
        sessionLock.lock();
        try {
            if (sessionCount == 0 && lastSessionEndTime == 0) {
                events.add("sessionStart");
            }
            sessionCount++;
            lastSessionEndTime = 0;
            proxy = context;
        } finally {
            sessionLock.unlock();
        }
    }

    public static void endSession(Context context) {
        sessionLock.lock();
        try {
            if (sessionCount > 0 && --sessionCount == 0) {
                lastSessionEndTime = System.currentTimeMillis();
            }
        } finally {
            sessionLock.unlock();
        }
    }

    /** Called with the session lock held. */
    static void endInactiveSession() {
        lastSessionEndTime = 0;
        events.add("sessionEnd");
    }

    public static void logEvent(String event, Object... values) {
        StringBuilder sb = new StringBuilder(event);
        for (int i = 0; i + 1 < values.length; i += 2) {
            sb.append(' ').append(values[i]).append('=').append(values[i + 1]);
        }
        events.add(sb.toString());
    }

    public static synchronized void logTimedEvent(String event) {
        timedEvents.put(event, System.currentTimeMillis());
        events.add(event + " start");
    }

    public static synchronized void endTimedEvent(String event) {
        Long start = timedEvents.remove(event);
        if (start != null) {
            events.add(event + " end ms=" + (System.currentTimeMillis() - start));
        }
    }
}
