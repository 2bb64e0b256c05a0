/*
 * Extends EventBusAdapter by keeping its values in the private "facebook-session" preferences. The
 * four-argument a wraps the listener in a FacebookSessionListener, which saves the values in its
 * Bundle handler. a() reloads access_token and expires_in when the superclass reports false, and
 * a(Context) clears the stored values before it delegates. sessionLock, which
 * FacebookSessionListener shares, serialises these reads and writes.
 */
package com.ixtenix.talkingfriends;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.a.a.h;
import com.ixtenix.talkingfriends.events.EventBus;

import org.springframework.util.Assert;

public final class FacebookSession extends EventBusAdapter {
    static final Object sessionLock = new Object();
    private final Activity activity;
    /**
     * Set during a reload, so the nested a() call at the end of the reload returns the superclass
     * result instead of reloading again.
     */
    private boolean refreshing = false;

    public FacebookSession(Activity activity, EventBus eventBus, String appId) {
        super(eventBus, appId);
        Assert.notNull(activity, "activity must not be null");
        this.activity = activity;
    }

    public final void a(Activity activity, String[] permissions, int
            requestCode, h listener) {
        super.a(activity, permissions, requestCode, new FacebookSessionListener(this, activity, listener));
    }

    public final boolean a() {
        boolean result = super.a();
        if (!result) {
            synchronized (sessionLock) {
                if (!refreshing) {
                    refreshing = true;
                    SharedPreferences pref = activity.getSharedPreferences("facebook-session", 0);
                    // A missing token loads as null and a missing expiry loads as 0.
                    a(pref.getString("access_token", null));
                    a(pref.getLong("expires_in", 0));
                    result = a();
                    refreshing = false;
                }
            }
        }
        return result;
    }

    public final String a(Context context) {
        synchronized (sessionLock) {
            SharedPreferences.Editor edit = activity.getSharedPreferences("facebook-session", 0).edit();
            edit.clear();
            // commit writes while the lock is held, so a save by the listener cannot interleave
            // with the clear.
            edit.commit();
        }
        return super.a(context);
    }
}
