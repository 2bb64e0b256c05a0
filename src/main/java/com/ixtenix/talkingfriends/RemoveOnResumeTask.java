/*
 * Runnable that takes its task out of proxy.resumeTasks without running it, which undoes the
 * registration made by AddOnResumeTask.
 */
package com.ixtenix.talkingfriends;

final class RemoveOnResumeTask implements Runnable {
   final MainProxy proxy;
   final Runnable task;

   RemoveOnResumeTask(MainProxy mainProxy, Runnable runnable) {
      this.proxy = mainProxy;
      this.task = runnable;
   }

   public final void run() {
      proxy.resumeTasks.remove(task);
   }
}
