/*
 * VideoRecorder.detach queues this on the playback looper when playback ends; its execute body is
 * empty.
 */
package com.ixtenix.engine;

import com.ixtenix.engine.animation.AnimationThread;

final class StopPlaybackTask extends AnimationThread
{
	StopPlaybackTask(VideoRecorder videoRecorder)
	{
		recorder = videoRecorder;
	}
	
	@Override
	public final void execute()
	{
	}
	
	final VideoRecorder recorder;
}
