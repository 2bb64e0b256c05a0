package com.ixtenix.funnetworks.news;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps touches on the news container from reaching the stage below the dialog.
 */
final class NewsDialogTouchListener implements View.OnTouchListener {
    final NewsDialog dialog;

    NewsDialogTouchListener(NewsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Consuming every event, whatever its action, is what keeps it from reaching the stage.
        return true;
    }
}
