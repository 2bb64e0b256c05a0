/*
 * NewsDialog that pauses through its ScreenLifecycleHandler after a successful show and resumes
 * through it after a successful hide, and logs events to FlurryTracker.
 */
package com.ixtenix.talkingfriends;

import android.app.Activity;

import com.ixtenix.funnetworks.news.NewsDialog;

final class MainNewsDialog extends NewsDialog {
   final MainProxy proxy;
   private ScreenLifecycleHandler lifecycle = new ScreenLifecycleHandler(this);

   MainNewsDialog(MainProxy mainProxy, Activity context, int resId) {
      super(context, resId);
      proxy = mainProxy;
   }

   protected final boolean hide() {
      boolean result;
      if(super.hide()) {
         // The handler's onResume calls handleResume(false, true), which resumes or restarts the
         // engine and unregisters the handler from MainProxy.
         lifecycle.onResume();
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public final void logEvent(String event, Object... values) {
      FlurryTracker.logEvent(event, values);
   }

   protected final boolean show() {
      boolean result;
      if(super.show()) {
         lifecycle.onPause();
         result = true;
      } else {
         result = false;
      }

      return result;
   }
}
