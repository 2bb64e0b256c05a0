/*
 * Clears the host's ringtoneDialog field first, then resumes recording, and calls convertAudio
 * before the dialog is dismissed, so the conversion starts while the dialog is still open.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.DialogInterface;

import com.ixtenix.engine.MediaEngine;

/**
 * Confirm on the ringtone question: resumes the scheduler, then converts the audio.
 */
final class RingtoneConfirmClickListener implements DialogInterface.OnClickListener {

    final RecorderMenuHost host;

    /**
     * Constructor.
     */
    RingtoneConfirmClickListener(RecorderMenuHost host) {
        this.host = host;
    }

        @Override
    public void onClick(DialogInterface dialog, int which) {
            host.ringtoneDialog = null;
        MediaEngine.getInstance().getScheduler().resumeRecording();
            host.convertAudio();
        dialog.dismiss();
    }

}
