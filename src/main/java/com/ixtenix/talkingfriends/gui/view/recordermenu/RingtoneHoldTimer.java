/*
 * Touch listener for the ringtone button that tells a long hold from a tap. A hold calls
 * saveRingtone on the host. A tap opens a hint dialog and stores it in the host's holdHintDialog,
 * where the OK and cancel handlers clear it again.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixtenix.funnetworks.ui.touch.LongPressTouchListener;
import com.ixtenix.superstarfree.R;

final class RingtoneHoldTimer extends LongPressTouchListener {

    final RecorderMenuHost host;
    
    /**
     * Constructor.
     */
    RingtoneHoldTimer(RecorderMenuHost host) {
        // The hold length goes to the base class as 3000.
        super(3000L);
        this.host = host;
    }


    @Override
    public void onLongPress() {
        host.saveRingtone();
    }


    @Override
    public void onTap() {
        AlertDialog.Builder builder = new AlertDialog.Builder(host.getActivity());
        // The number 3 shown in the hint is separate from the 3000 given to the base constructor,
        // so changing one does not change the other.
        builder.setMessage(String.format(host.getActivity().getString(R.string.recorder_menu_audio_set_as_ringtone_hold_button), 3L));
        DialogInterface.OnClickListener click = new RingtoneOkClickListener(this);
        builder.setNeutralButton(R.string.ok, click);
        DialogInterface.OnCancelListener cancel = new RingtoneCancelListener(this);
        builder.setOnCancelListener(cancel);
        host.holdHintDialog = builder.show();
    }

}
