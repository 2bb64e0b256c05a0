/*
 * Click listener installed on the progress dialog's Hide button: moves the task to the background
 * and leaves the dialog and the download running.
 */
package com.ixtenix.talkingfriends.download;

import android.app.Dialog;
import android.view.View;

final class HideButtonListener implements View.OnClickListener {
	final AssetDownloader owner;
    private final Dialog dialog;

    public HideButtonListener(AssetDownloader owner, Dialog dialog) {
		this.owner = owner;
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        this.owner.activity.moveTaskToBack(true);
    }
}
