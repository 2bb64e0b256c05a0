/*
 * Handles clicks in the news dialog. Every click first closes the dialog; then the image, OK and
 * cancel ids each set "shown" to true, which makes NewsController report no news afterwards, and
 * log which choice was made. The image and OK choices also open the dialog's url through
 * ActivityIntents and log an extra event when the result is O7MSG. A view with any other id only
 * closes the dialog.
 */
package com.ixtenix.funnetworks.news;

import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.ixtenix.funnetworks.util.ActivityIntents;
import com.ixtenix.funnetworks.util.OpenResult;
import com.ixtenix.superstarfree.R;

final class NewsDialogClickListener implements android.view.View.OnClickListener {

    final NewsDialog dialog;

    NewsDialogClickListener(NewsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Closing runs for any view id, before the id is checked.
        dialog.close();

        if (v.getId() == R.id.ImageNews) {
            // Marks the news as shown
            SharedPreferences.Editor editor = dialog.activity
                    .getSharedPreferences("prefs", 0)
                    .edit();
            // commit writes synchronously, so a following canShowNews already sees the news as
            // shown.
            editor.putBoolean("shown", true);
            editor.commit();

            dialog.logEvent("NewsScreen", "selected", 
                    String.format("%s %s", "image", dialog.appId));
            // Opens whatever link setContent stored; the result type only decides whether the
            // extra event is logged.
            OpenResult urlType = ActivityIntents.openUri(dialog.activity, Uri.parse(dialog.url));
            switch (urlType) {
                case O7MSG:
                    dialog.logEvent("SmsOpened", "source", "news");
                    break;
                default:
                    break;
            }
        } else if (v.getId() == R.id.ButtonNewsOK) {
            // Marks the news as shown
            SharedPreferences.Editor editor = dialog.activity
                    .getSharedPreferences("prefs", 0)
                    .edit();
            editor.putBoolean("shown", true);
            editor.commit();

            dialog.logEvent("NewsScreen", "selected", 
                    String.format("%s %s", "download", dialog.appId));
            OpenResult urlType = ActivityIntents.openUri(dialog.activity, Uri.parse(dialog.url));
            switch (urlType) {
                case O7MSG:
                    dialog.logEvent("SmsOpened", "source", "news");
                    break;
                default:
                    break;
            }
        } else if (v.getId() == R.id.ButtonNewsCancel) {
            // Marks the news as shown
            SharedPreferences.Editor editor = dialog.activity
                    .getSharedPreferences("prefs", 0)
                    .edit();
            editor.putBoolean("shown", true);
            editor.commit();
            dialog.logEvent("NewsScreen", "selected", 
                    String.format("%s %s", "close", dialog.appId));
        }
    }
}
