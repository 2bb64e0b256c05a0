/*
 * Runs on the main handler after an AnimationSequence has been cancelled. While holding the
 * EngineHandler's monitor, if that sequence is still current, it sends the current state's engine
 * model as the next task; when there is no state, it clears the current slot instead.
 */
package com.ixtenix.engine;

import com.ixtenix.engine.animation.AnimationSequence;
import com.ixtenix.engine.animation.AnimationThread;
import com.ixtenix.state.State;
import com.ixtenix.state.StateMachine;

final class PostTaskRunnable implements Runnable {

	final EngineHandler handler;
	final AnimationThread task;

	PostTaskRunnable(EngineHandler handler, AnimationThread task) {
		this.handler = handler;
		this.task = task;
	}

	@Override
	public final void run() {
		synchronized (handler) {
			if (task == handler.currentTask) {
				StateMachine machine = StateMachine.getInstance();
				State current = machine.getCurrentState();

				if (current != null) {
					AnimationSequence aTask = current.getEngineModel();

					handler.sendPlaybackTask(aTask);
				}
				else {
					handler.currentTask = null;
				}
			}
		}
	}
}
