/*
 * Thread that starts sound detection, plays the default beep, and then counts down proxy.loadLatch
 * so that code waiting on that latch can go on.
 */
package com.ixtenix.talkingfriends;

import com.ixtenix.audio.BeepManager;
import com.ixtenix.audio.SoundDetector;

final class BackgroundInitThread extends Thread {
   final MainProxy proxy;

   BackgroundInitThread(MainProxy mainProxy) {
      proxy = mainProxy;
   }

   public final void run() {
      SoundDetector.startDetection();
      BeepManager.getInstance().playBeepTimed(BeepManager.defaultBeep);
      proxy.loadLatch.countDown();
   }
}
