/*
 * Touch listener for the cancel button that, after the base class release handling, forwards to
 * the shared click listener with the cancel button view, so cancelling runs the ButtonNewsCancel
 * branch of NewsDialogClickListener.
 */
package com.ixtenix.funnetworks.news;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;
import com.ixtenix.superstarfree.R;

final class NewsDialogCancelListener extends ColorFilterTouchListener {

    final NewsDialog dialog;
    final View.OnClickListener clickListener;

    NewsDialogCancelListener(NewsDialog dialog, View.OnClickListener clickListener) {
        this.dialog = dialog;
        this.clickListener = clickListener;
    }

    @Override
    public final void onRelease(View v, MotionEvent event) {
        super.onRelease(v, event);

        this.clickListener.onClick(dialog.activity
                .findViewById(R.id.ButtonNewsCancel));
    }
}
