/*
 * Wraps an h callback and forwards all four handlers to it unchanged, except that the i-typed
 * handler also calls TalkingFriendsApplication.permissionHelper.a with the stored activity after
 * forwarding.
 */
package com.ixtenix.talkingfriends;

import android.app.Activity;
import android.os.Bundle;

import com.a.a.d;
import com.a.a.h;

final class AuthCallbackWrapper implements h {
    final Activity activity;
    final TalkingFriendsApplication application;
    final h callback;

    AuthCallbackWrapper(TalkingFriendsApplication talkingFriendsApplication, h callback, Activity activity) {
        this.application = talkingFriendsApplication;
        this.callback = callback;
        this.activity = activity;
    }

    public final void a(com.a.a.i error) {
        this.callback.a(error);

        // This runs only after the wrapped callback returns, and any Exception the helper throws
        // is swallowed, so it does not reach the caller.
        try {
            TalkingFriendsApplication.permissionHelper.a(this.activity);
        } catch (Exception exception) {
        }
    }

    public final void a(d exception) {
        this.callback.a(exception);
    }

    public final void a() {
        this.callback.a();
    }

    public final void a(Bundle bundle) {
        this.callback.a(bundle);
    }
}
