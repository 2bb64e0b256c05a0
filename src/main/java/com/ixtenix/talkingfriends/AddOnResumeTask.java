/*
 * Runnable that adds a task to proxy.resumeTasks and also runs it at once when proxy.resumedCount
 * is above zero.
 */
package com.ixtenix.talkingfriends;

final class AddOnResumeTask implements Runnable {
   final MainProxy proxy;
   final Runnable task;

   AddOnResumeTask(MainProxy mainProxy, Runnable task) {
      this.proxy = mainProxy;
      this.task = task;
   }

   public final void run() {
      proxy.resumeTasks.add(task);
      if(proxy.resumedCount > 0) {
         task.run();
      }
   }
}
