package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.DialogInterface;

import com.ixtenix.engine.MediaEngine;

/**
 * A cancelled discard dialog acts like declining: the scheduler still resumes.
 */
final class DiscardCancelListener implements DialogInterface.OnCancelListener {

    final RecorderMenuHost host;

    /**
     * Constructor.
     */
    DiscardCancelListener(RecorderMenuHost recordermenuhost) {
        this.host = recordermenuhost;
    }

        @Override
    public void onCancel(DialogInterface dialog) {
            host.ringtoneDialog = null;
        MediaEngine.getInstance().getScheduler().resumeRecording();
    }

}
