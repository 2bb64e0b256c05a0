/*
 * Shows the given builder's text as a short toast centred on screen; analyzeResult posts it to the
 * UI thread.
 */
package com.ixtenix.audio;

import android.view.Gravity;
import android.widget.Toast;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;

final class ToastRunnable implements Runnable {
    final StringBuilder message;

    ToastRunnable(StringBuilder message) {
        this.message = message;
    }

    @Override
    public final void run() {
        // The builder is turned into a string only when this runs.
        final Toast toast = Toast.makeText(TalkingFriendsApplication.getMainProxy().getApplicationContext(), "" + message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
