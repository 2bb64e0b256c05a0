/*
 * Wraps an h callback for FacebookSession. Its Bundle handler first stores the owner's b() under
 * access_token and c() under expires_in, then forwards the call, while the other three handlers
 * forward unchanged.
 */
package com.ixtenix.talkingfriends;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.a.a.d;
import com.a.a.e;
import com.a.a.h;

final class FacebookSessionListener implements h {
    final Activity activity;
    final h callback;
    final FacebookSession owner;

    FacebookSessionListener(FacebookSession session, Activity activity, h callback) {
        this.owner = session;
        this.activity = activity;
        this.callback = callback;
    }

    public final void a(Bundle bundle) {
        // Takes the same lock that FacebookSession holds while reloading and clearing, so these
        // writes cannot interleave with those steps.
        synchronized (FacebookSession.sessionLock) {
            e session = this.owner;
            SharedPreferences.Editor edit = this.activity.getSharedPreferences("facebook-session", 0).edit();
            edit.putString("access_token", session.b());
            edit.putLong("expires_in", session.c());
            edit.commit();
        }
        // The callback is called after commit and outside the lock, so it can already read the
        // saved values.
        this.callback.a(bundle);
    }

    public final void a() {
        this.callback.a();
    }

    public final void a(com.a.a.i error) {
        this.callback.a(error);
    }

    public final void a(d exception) {
        this.callback.a(exception);
    }
}
