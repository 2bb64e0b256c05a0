/*
 * Checks EventBus delivery rules. A listener gets only its own event id, fire calls it at once,
 * and fireAsync reaches it only when the main looper runs. A removed listener gets nothing, and a
 * fire from another thread throws IllegalStateException.
 */
package com.ixtenix.talkingfriends.events;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventBusTest {

    @Test
    public void firesOnlyToListenersOfTheEventAndAsyncAfterTheLooperRuns() {
        EventBus bus = new EventBus();
        List<Object> got = new ArrayList<>();
        EventListener listener = (id, data) -> got.add(id + ":" + data);
        bus.addListener(-8, listener);
        bus.fire(-9, "other");
        bus.fire(-8, "x");
        bus.fireAsync(-8, "later");
        // The -9 event reached no one, fire delivered at once, and the async event is still
        // queued.
        assertEquals(List.of("-8:x"), got);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("-8:x", "-8:later"), got);
        bus.removeListener(-8, listener);
        bus.fire(-8, "gone");
        assertEquals(2, got.size());
    }

    @Test(expected = IllegalStateException.class)
    public void refusesCallsFromAnotherThread() throws Throwable {
        EventBus bus = new EventBus();
        // The exception is caught on the worker and rethrown here so the expected check sees it;
        // if fire threw nothing, throwing the empty slot raises a NullPointerException and the
        // test fails.
        Throwable[] thrown = new Throwable[1];
        Thread t = new Thread(() -> {
            try {
                bus.fire(1);
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        t.start();
        t.join();
        throw thrown[0];
    }
}
