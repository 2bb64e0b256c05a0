/*
 * Receives the progress and result of a video conversion for a recorder menu host. Start shows the
 * host's progress panel and progress updates it. Completion passes the result to the application,
 * then either connects the media helper to the new file or runs a pending share. Cancel stops the
 * media engine's frame listener. An error opens a dialog whose OK and cancel handlers both reset
 * the menu.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.app.AlertDialog;
import android.content.Intent;

import com.ixtenix.engine.MediaEngine;
import com.ixtenix.share.convert.AviData;
import com.ixtenix.share.convert.ConversionListener;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.File;

final class AviCreatorListener extends ConversionListener {

    final RecorderMenuHost host;
    
    /**
     * Constructor.
     */
    AviCreatorListener(RecorderMenuHost host) {
        this.host = host;
    }
    
    @Override
    public void onStarted() {
        host.getProgressPanel().show();
    }

    @Override
    public void onProgress(double progress) {
        // Progress updates are ignored while the host has no progress panel.
        if (host.getProgressPanel() != null) {
            host.getProgressPanel().setProgress(progress);
        }
    }

    @Override
    public void onComplete(AviData data) {        
        TalkingFriendsApplication.getInstance().onVideoConverted(data);
        
        // With a pending action and a showing target, the target is hidden and cleared, so the end
        // of this method shows the share label instead of showing the target again.
        if (host.pendingAction != null && host.currentTarget != null) {
	        host.currentTarget.hide();
	        host.setCurrentTarget(null);
        }                
        
        // Non-null data goes to the media helper as a file. With null data, a pending share runs
        // once with the stored video URI attached and is then cleared.
        if (data != null) {
        	host.mediaHelper.setFile(new File(data.getFile()));
        	host.mediaHelper.connect();
        } else if (host.pendingAction != null && host.shareIntent != null && host.videoUri != null) {
        	host.shareIntent.putExtra(Intent.EXTRA_STREAM, host.videoUri);
        	host.pendingAction.run();
        	host.pendingAction = null;        	
        }
        
        host.progressPanel.hide();

        // Only a target that survived the check above is shown again.
        if (host.currentTarget != null) {
        	host.currentTarget.show();
        } else {
            host.showShareLabelAndScroll();
        }
        
    }

    @Override
    public void onCancelled() {
        MediaEngine.getInstance().scheduler.frameListener.stop();
    }

    @Override
    public void onError(Throwable e) {
        AlertDialog.Builder builder = new AlertDialog.Builder(host.getActivity());
        builder.setTitle(host.getActivity().getString(R.string.recorder_menu_converting_video_failed_title));
        builder.setMessage(host.getActivity().getString(R.string.recorder_menu_converting_video_failed_text));
        builder.setPositiveButton(host.getActivity().getString(R.string.ok), new ErrorOkClickListener(this));
        builder.setOnCancelListener(new ErrorCancelListener(this));
        builder.show();
    }

}
