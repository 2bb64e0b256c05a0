package com.ixtenix.diagnostics;

/**
 * Runs a BlockingRunner's task on the handler's thread.
 */
final class TaskInvoker implements Runnable {
	final BlockingRunner runner;

	TaskInvoker(BlockingRunner runner) {
		this.runner = runner;
	}

	@Override
	public final void run() {
		// runner.task is read when this runs, not when the invoker was built.
		runner.task.run();
	}
}
