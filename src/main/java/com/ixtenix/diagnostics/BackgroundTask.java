package com.ixtenix.diagnostics;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * A task run through BlockingRunner: the poster waits until the task reports that it has started.
 */
public abstract class BackgroundTask implements Runnable {

	/**
	 * BackgroundTask.markStarted locks this before signalling, because a Condition may only be
	 * signalled while its lock is held.
	 */
	Lock lock;

	Condition condition;

	/**
	 * Wakes the thread blocked in BlockingRunner.postAndWait.
	 */
	protected final void markStarted() {
		lock.lock();
		try {
			condition.signal();
		} finally {
			lock.unlock();
		}
	}
}
