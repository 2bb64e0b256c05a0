/*
 * An animation task with an empty body, sent by MediaEngine.stop at the top frame rate to displace
 * the current task.
 */
package com.ixtenix.engine;

import com.ixtenix.engine.animation.AnimationThread;

final class StopTask extends AnimationThread {

	final MediaEngine engine;

	StopTask(MediaEngine engine) {
		this.engine = engine;
	}

	@Override
	public final void execute() {
	}
}
