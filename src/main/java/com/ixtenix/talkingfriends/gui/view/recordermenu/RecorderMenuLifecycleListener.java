/*
 * Lifecycle hooks for the recorder menu host, driven by the stopped and paused flags it inherits.
 * isReady hides the keyboard and sets stopped. isActive closes the hold-hint and ringtone dialogs,
 * and on its first call since the flags were last cleared it also closes an open progress, YouTube
 * or Renren view. onPause registers the host's lifecycle with the proxy and clears both flags.
 * onResume refreshes the buttons, restarts or resumes the engine depending on stopped, then
 * removes this listener from the proxy.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.Intent;

import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.MenuLifecycle;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

final class RecorderMenuLifecycleListener extends MenuLifecycle {

    final RecorderMenuHost host;
    
    RecorderMenuLifecycleListener(RecorderMenuHost recorderView) {
        this.host = recorderView;
    }

    @Override
    public boolean isReady() {
        Util.hideKeyboard(host.getActivity(), host.getView());
        // Makes the next onResume restart the engine instead of resuming it; isReady always
        // returns false.
        stopped = true;
        return false;
    }

    @Override
    public boolean isActive() {
        host.dismissHoldHintDialog();
        host.dismissRingtoneDialog();

        // paused lets this body run only once; later calls return false until onPause clears the
        // flag.
        if (paused) {
            return false;
        } else {
            paused = true;
            if (host.getProgressPanel().isShown()) {
                // A visible progress panel is closed through the host's back handling.
                host.handleBackPressed();
            }

            // For an open YouTube or Renren view the view is hidden, the share label comes back,
            // and any dialog of that target still showing is dismissed.
            if (host.youtubeTarget.isShown()) {
                host.youtubeTarget.hide();
                host.showShareLabelAndScroll();
                if (host.youtubeTarget.getErrorDialog() != null && host.youtubeTarget.getErrorDialog().isShowing()) {
                    host.youtubeTarget.getErrorDialog().dismiss();
                }
            }

            if (host.renrenTarget.isShown()) {
                host.renrenTarget.hide();
                host.showShareLabelAndScroll();
                if (host.renrenTarget.getDialog() != null && host.renrenTarget.getDialog().isShowing()) {
                    host.renrenTarget.getDialog().dismiss();
                }
            }

            return true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();       
        host.proxy.addListener(host.lifecycle);
        // Both flags are cleared so the next isReady and isActive calls act afresh.
        stopped = false;
        paused = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (host.galleryButton != null) {
            host.galleryButton.refresh();
        }
        if (host.ringtoneButton != null) {
            host.ringtoneButton.refresh();
        }
        if(stopped) {
            host.proxy.restartEngine(); // came back from stopped state
        } else {
            host.proxy.resumeEngine();
        }
        host.proxy.removeListener(this);       
    }
    
    @Override
    public boolean handleActivityResult(int requestId, int resultCode, Intent intent) {
                
        // Request 7 returns from MMS and 1 from e-mail; any other code goes to the permission
        // helper.
        if(requestId == 7) {
            host.getMmsTarget().hide();
            host.showShareLabelAndScroll();
        } else if (requestId == 1) {
            host.getEmailTarget().hide();
            host.showShareLabelAndScroll();
        } else {
            TalkingFriendsApplication.getPermissionHelper().a(requestId, resultCode, intent);            
        }
                
        // Returns false in every case, including the MMS and e-mail results handled above.
        return false;
    }
    
    @Override
    public boolean handleBackPressed() {
        // Back presses are handled by the host and its result is returned.
        return host.handleBackPressed();
    }

}
