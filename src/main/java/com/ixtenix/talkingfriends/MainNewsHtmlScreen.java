/*
 * NewsHtmlScreen wired like MainNewsDialog: a show that succeeds pauses through the
 * ScreenLifecycleHandler, a hide that succeeds resumes through it, and events are logged to
 * FlurryTracker.
 */
package com.ixtenix.talkingfriends;

import android.app.Activity;

import com.ixtenix.funnetworks.news.NewsHtmlScreen;

final class MainNewsHtmlScreen extends NewsHtmlScreen {
   final MainProxy proxy;
   private ScreenLifecycleHandler lifecycle = new ScreenLifecycleHandler(this);

   MainNewsHtmlScreen(MainProxy mainProxy, Activity activity, int res) {
      super(activity, res);
      this.proxy = mainProxy;
   }

   public final void logEvent(String event, Object... values) {
      FlurryTracker.logEvent(event, values);
   }

   protected final boolean show() {
      boolean result;
      if(super.show()) {
         // The handler's onPause calls handlePause(false, true), which pauses the main engine and
         // registers the handler as a MainProxy listener.
         lifecycle.onPause();
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   protected final boolean hide() {
      boolean result;
      if(super.hide()) {
         lifecycle.onResume();
         result = true;
      } else {
         result = false;
      }

      return result;
   }
}
