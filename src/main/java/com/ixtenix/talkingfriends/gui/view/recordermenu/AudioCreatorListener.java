/*
 * Relays a conversion's progress, completion, error and cancellation to the recorder menu host.
 * Progress goes straight to the progress panel. Completion stores the converted data on the
 * application, saves the ringtone, then swaps the progress panel for the audio target. A failure
 * in that save goes through onError, whose dialog hands the cleanup to AudioErrorOkListener or
 * AudioErrorCancelListener.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.app.AlertDialog;

import com.ixtenix.engine.MediaEngine;
import com.ixtenix.share.convert.AviData;
import com.ixtenix.share.convert.ConversionListener;
import com.ixtenix.share2.RingtoneSaver;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

final class AudioCreatorListener extends ConversionListener {

	final RecorderMenuHost menuView;
	
	AudioCreatorListener(final RecorderMenuHost menuView) {
		this.menuView = menuView;
	}
	
	/* (non-Javadoc)
	 * @see com.ixtenix.share.convert.ConversionListener#onProgress(double)
	 */
	@Override
	public final void onProgress(final double progress) {
		menuView.getProgressPanel().setProgress(progress);
	}

	/* (non-Javadoc)
	 * @see com.ixtenix.share.convert.ConversionListener#onComplete(com.ixtenix.share.convert.AviData)
	 */
	@Override
	public final void onComplete(final AviData data) {
		
		// The data is stored before saveRingtone is called, so it is already on the application
		// when the save runs.
		TalkingFriendsApplication.getInstance().setAviData(data);
		
		try {
                // saving ringtone
			RingtoneSaver.getInstance().saveRingtone(menuView.getActivity());
		} catch (Exception e) {
			onError(e);
			// Returning here leaves the progress panel up; the error dialog's listeners hide it
			// later.
			return;
		}
		
		menuView.getProgressPanel().hide();
		menuView.getAudioTarget().show();
		menuView.getRingtoneButton().refresh();
		
	}

	/* (non-Javadoc)
	 * @see com.ixtenix.share.convert.ConversionListener#onError(java.lang.Throwable)
	 */
	@Override
    public final void onError(final Throwable throwable) {
        
        final AlertDialog.Builder builder = new AlertDialog.Builder(menuView.getActivity());
        builder.setTitle(menuView.getActivity().getString(R.string.recorder_menu_converting_audio_failed_title));
        builder.setMessage(menuView.getActivity().getString(R.string.recorder_menu_converting_audio_failed_text));
        builder.setNeutralButton(menuView.getActivity().getString(R.string.ok), new AudioErrorOkListener(this));
        builder.setOnCancelListener(new AudioErrorCancelListener(this));
        builder.show();
        
    }

    /* (non-Javadoc)
	 * @see com.ixtenix.share.convert.ConversionListener#onCancelled()
	 */
    @Override
    public final void onCancelled() {
		// Cancellation only stops the engine's frame listener; the menu views are left as they
		// are.
		MediaEngine.getInstance().scheduler.frameListener.stop();
    }
	
}
