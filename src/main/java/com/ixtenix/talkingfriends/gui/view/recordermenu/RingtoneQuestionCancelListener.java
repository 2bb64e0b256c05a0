/*
 * Cancel handler for the ringtone question: it clears ringtoneDialog and resumes recording, so
 * recording resumes on all three ways out of the question, but only confirming starts audio
 * conversion.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.DialogInterface;

import com.ixtenix.engine.MediaEngine;

/**
 * A cancelled ringtone question acts like declining: the scheduler still resumes.
 */
final class RingtoneQuestionCancelListener implements DialogInterface.OnCancelListener {

    final RecorderMenuHost host;

    /**
     * Constructor.
     */
    RingtoneQuestionCancelListener(RecorderMenuHost host) {
        this.host = host;
    }

        @Override
    public void onCancel(DialogInterface dialog) {
            host.ringtoneDialog = null;
        MediaEngine.getInstance().getScheduler().resumeRecording();
    }

}
