/*
 * Clears the host's ringtoneDialog field, resumes recording and dismisses the dialog, in the same
 * order as the confirm handler except that convertAudio is never called.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.DialogInterface;

import com.ixtenix.engine.MediaEngine;

/**
 * Declining the ringtone question: resumes the scheduler without converting.
 */
final class RingtoneDeclineClickListener implements DialogInterface.OnClickListener {

    final RecorderMenuHost host;

    /**
     * Constructor.
     */
    RingtoneDeclineClickListener(RecorderMenuHost host) {
        this.host = host;
    }

        @Override
    public void onClick(DialogInterface dialog, int which) {
            host.ringtoneDialog = null;
        MediaEngine.getInstance().getScheduler().resumeRecording();
        dialog.dismiss();
    }

}
