/*
 * Runnable that adds a task to proxy.pauseTasks and also runs it at once when proxy.resumedCount
 * is zero.
 */
package com.ixtenix.talkingfriends;

final class AddOnPauseTask implements Runnable {
   final MainProxy proxy;
   final Runnable task;

   AddOnPauseTask(MainProxy mainProxy, Runnable runnable) {
      this.proxy = mainProxy;
      this.task = runnable;
   }

   public final void run() {
      proxy.pauseTasks.add(task);
      if(proxy.resumedCount == 0) {
         task.run();
      }
   }
}
