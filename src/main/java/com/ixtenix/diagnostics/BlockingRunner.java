/*
 * Runs a BackgroundTask on a Handler's thread and blocks the caller until the shared condition is
 * signalled. postAndWait gives the task this runner's lock and condition, then run posts a
 * TaskInvoker and waits.
 */
package com.ixtenix.diagnostics;

import android.os.Handler;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class BlockingRunner implements Runnable {

	private Lock lock = new ReentrantLock();

	private Condition done = lock.newCondition();

	private Handler handler;

	Runnable task;

	private BlockingRunner(Handler handler, Runnable task) {
		this.handler = handler;
		this.task = task;
	}

	public static BlockingRunner postAndWait(Handler handler, BackgroundTask task) {
		BlockingRunner b = new BlockingRunner(handler, task);
		task.lock = b.lock;
		task.condition = b.done;
		b.run();
		return b;
	}


	@Override
	public final void run() {
		// The lock is held across the post, and a signal requires holding it, so the signal cannot
		// arrive before await starts.
		lock.lock();
		try {
			handler.post(new TaskInvoker(this));
			try {
				// An interrupt ends the wait early, whether or not the task has finished.
				done.await();
			} catch (InterruptedException ignored) {}
		} finally {
			lock.unlock();
		}
	}
}
