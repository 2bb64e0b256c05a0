/*
 * MainScreenListener tied to a ScreenOverlay. On pause it pauses the main engine and registers
 * itself with MainProxy. On resume it restarts or resumes the engine and unregisters. A back press
 * runs the resume path with paused true, which first closes the overlay, or returns early when the
 * overlay is already closed.
 */
package com.ixtenix.talkingfriends;

import com.ixtenix.funnetworks.ui.ScreenOverlay;

public final class ScreenLifecycleHandler extends MainScreenListener {
   private ScreenOverlay controller;

   public ScreenLifecycleHandler(ScreenOverlay overlay) {
      controller = overlay;
   }

   public final boolean handleBackPressed() {
      super.handleBackPressed();
      this.handleResume(true, true);
      return false;
   }

   public final void handlePause(boolean resume, boolean finish) {
      // Calls the superclass onPause, because this.onPause would call handlePause again and
      // recurse.
      super.onPause();
      if(finish) {
         TalkingFriendsApplication.getMainProxy().pauseEngine();
      }

      TalkingFriendsApplication.getMainProxy().addListener(this);
   }

   public final void handleResume(boolean paused, boolean engine) {
      super.onResume();
      if(paused && !controller.isOpen()) {
         return;
      }
      if(paused) {
         controller.close();
      }

      if(engine) {
         // stopped is inherited. When it is set, the engine restarts instead of resuming, and the
         // flag is then cleared.
         if(stopped) {
            TalkingFriendsApplication.getMainProxy().restartEngine();
         } else {
            TalkingFriendsApplication.getMainProxy().resumeEngine();
         }

         stopped = false;
      }

      TalkingFriendsApplication.getMainProxy().removeListener(this);
   }

   public final boolean isActive() {
      return true;
   }

   public final boolean isReady() {
      return true;
   }

   public final void onPause() {
      this.handlePause(false, true);
   }

   public final void onResume() {
      this.handleResume(false, true);
   }
}
