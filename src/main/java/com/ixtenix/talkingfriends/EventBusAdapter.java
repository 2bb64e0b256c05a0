/*
 * Subclass of e that subscribes itself to the EventBus for event id -8. It feeds each
 * ActivityResult that has a positive request code into the inherited three-argument a method. The
 * four-argument a only adds a trace before it delegates.
 */
package com.ixtenix.talkingfriends;

import android.app.Activity;

import com.a.a.e;
import com.a.a.h;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.events.ActivityResult;
import com.ixtenix.talkingfriends.events.EventBus;
import com.ixtenix.talkingfriends.events.EventListener;

import org.springframework.util.Assert;

public class EventBusAdapter extends e implements EventListener {
    public EventBusAdapter(EventBus eventBus, String appId) {
        super(appId);
        Assert.notNull(eventBus, "eventBus must not be null");
        // Registration happens inside the constructor, before any subclass constructor body runs.
        eventBus.addListener(-8, this);
    }

    public void a(Activity activity, String[] permissions, int
            requestCode, h listener) {
        // Marks the step (a trace point) before the superclass handles the request.
        Util.trace();
        super.a(activity, permissions, requestCode, listener);
    }

    public final void onEvent(int eventId, Object data) {
        Assert.state(eventId == -8, "Unknown eventId=" + eventId);
        ActivityResult result = (ActivityResult) data;
        // Request codes of zero or below are dropped, so a result with code 0 never reaches the
        // superclass.
        if (result.getRequestCode() > 0) {
            a(result.getRequestCode(), result.getResultCode(), result.getData());
        }
    }
}
