/*
 * Applies one recorded FrameEffect to the playback task's AnimationPlayer on its own thread, so
 * the frame loop in PlaybackTask does not wait for it.
 */
package com.ixtenix.engine;

import com.ixtenix.engine.animation.FrameEffect;

final class LayerRenderThread extends Thread
{
	@Override
	public final void run()
	{
		layer.apply(playbackTask.player);	
	}
	
	LayerRenderThread(PlaybackTask playbackTask, FrameEffect layer)
	{
		this.playbackTask = playbackTask;
		this.layer = layer;
	}

	final FrameEffect layer;
	final PlaybackTask playbackTask;
}
