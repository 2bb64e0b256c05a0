/*
 * Runnable that takes its task out of proxy.pauseTasks without running it, which undoes the
 * registration made by AddOnPauseTask.
 */
package com.ixtenix.talkingfriends;

final class RemoveOnPauseTask implements Runnable {
   final MainProxy proxy;
   final Runnable task;

   RemoveOnPauseTask(MainProxy mainProxy, Runnable runnable) {
      this.proxy = mainProxy;
      this.task = runnable;
   }

   public final void run() {
      proxy.pauseTasks.remove(task);
   }
}
