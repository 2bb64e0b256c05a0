/*
 * Thread tied to one MainProxy that watches FlurryTracker's shared session state. It exits when it
 * is interrupted or once FlurryTracker.proxy refers to another proxy.
 */
package com.ixtenix.talkingfriends;

final class InactivityWatchdog extends Thread {
   final MainProxy proxy;

   InactivityWatchdog(String name, MainProxy mainProxy) {
      super(name);
      proxy = mainProxy;
   }

   // Checks once a second and ends the session after 178 s without an active session.
   public final void run() {
      while (true) {
         try {
            Thread.sleep(1000L);
         } catch (InterruptedException e) {
            return;
         }

         if (proxy != FlurryTracker.proxy) {
            return;
         }

         FlurryTracker.sessionLock.lock();

         try {
            // Example: with lastSessionEndTime at t, a check at t+177000 ms keeps waiting and one
            // at t+178000 ms ends the session. A zero end time is never acted on.
            if (FlurryTracker.sessionCount == 0 && FlurryTracker.lastSessionEndTime != 0L && System.currentTimeMillis() - FlurryTracker.lastSessionEndTime >= 178000L) {
               FlurryTracker.endInactiveSession();
            }
         } finally {
            FlurryTracker.sessionLock.unlock();
         }
      }
   }
}
