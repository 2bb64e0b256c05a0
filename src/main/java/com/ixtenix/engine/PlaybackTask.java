/*
 * Replays a finished recording in an AnimationPlayer. For each frame up to recorder.currentFrame
 * it draws the frame's segments through MediaEngine, repeats the recorded sound starts, stops,
 * fades, loop restarts and volume changes, and starts a LayerRenderThread for a stored effect
 * before waiting for the next frame tick. VideoRecorder.attach creates the task and queues it on
 * the playback looper. The finally block stops every item the task started and calls
 * recorder.detach, which queues a StopPlaybackTask and finishes the activity.
 */
package com.ixtenix.engine;

import com.ixtenix.engine.animation.AnimationThread;
import com.ixtenix.engine.animation.FrameTimer;
import com.ixtenix.engine.animation.FrameBitmap;
import com.ixtenix.engine.audio.SoundBuffer;
import com.ixtenix.talkingfriends.activity.AnimationPlayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class PlaybackTask extends AnimationThread
{
	
	PlaybackTask(VideoRecorder videoRecorder, AnimationPlayer activity) {
		recorder = videoRecorder;
		player = activity;
	}

	@Override
	public final void execute() {
		activity = player;

		if ( MediaEngine.getInstance().player != null ) {
			MediaEngine.getInstance().player.begin();
		}

		Set<SoundBuffer> runningItems = new HashSet<SoundBuffer>();
		try
		{
			FrameTimer frameTimer = new FrameTimer();
			int n = 0;
			while (n < recorder.currentFrame && !cancelled) {
				// The test reads only the four sound arrays; a frame whose only content is
				// segments, volume changes or an effect is handled only while the timer is not yet
				// due.
				if ( !frameTimer.isFrameDue()
					|| recorder.frameItems[n] != null || recorder.frameEndedItems[n] != null
					|| recorder.frameMarkedItems[n] != null || recorder.stoppedItemsPerFrame[n] != null)
				{
					// The main image goes first and the frame's extra segments follow it, in the
					// order the recorder stores them.
					List<FrameBitmap> segments = new ArrayList<FrameBitmap>();
					if ( recorder.frameSegments[n] != null )
					{
						segments.add(recorder.frameSegments[n]);
					}
					if ( recorder.frameSegmentLists[n] != null)
					{
						segments.addAll(recorder.frameSegmentLists[n]);
					}
					MediaEngine.getInstance().drawFrames(segments, this);
					if (recorder.frameItems[n] != null)
					{
						for (Iterator<SoundBuffer> iterator = recorder.frameItems[n]
								.iterator(); iterator.hasNext();) {
							SoundBuffer item = iterator.next();
							if (item != null) {
								item.play();
								item.resetFade();
								runningItems.add(item);
							}
						}
					}
					// Stops come after starts, so an item started and ended in one frame is
					// stopped in that frame.
					if (recorder.frameEndedItems[n] != null) {
						for (Iterator<SoundBuffer> iterator = recorder.frameEndedItems[n]
								.iterator(); iterator.hasNext();) {
							SoundBuffer item = iterator.next();
							if (item != null) {
								item.stop();
								runningItems.remove(item);
							}
						}
					}
					// Only items this replay has running are faded or restarted; marked items it
					// never started are ignored.
					if (recorder.frameMarkedItems[n] != null) {
						for (Iterator<SoundBuffer> markedIterator = recorder.frameMarkedItems[n]
								.iterator(); markedIterator.hasNext();) {
							SoundBuffer markedItem = markedIterator.next();
							if (runningItems.contains(markedItem))
								markedItem.fadeOut();
						}

					}
					if (recorder.stoppedItemsPerFrame[n] != null) {
						for (Iterator<SoundBuffer> stoppedIterator = recorder.stoppedItemsPerFrame[n]
								.iterator(); stoppedIterator.hasNext();) {
							SoundBuffer stoppedItem = stoppedIterator.next();
							if (runningItems.contains(stoppedItem))
								stoppedItem.restartLoop();
						}
					}
					// Each VolumeChange holds the volume read when onVolumeChanged ran, so the
					// source gets that same value back at this frame.
					if (recorder.frameTimedItems[n] != null) {
						for (Iterator<VolumeChange> iterator = recorder.frameTimedItems[n]
								.iterator(); iterator.hasNext();) {
							VolumeChange volumeChange = iterator.next();
							volumeChange.source.setVolume(volumeChange.volume);
						}
					}
					// applyFade runs once per handled frame for every item still running.
					for (Iterator<SoundBuffer> iterator = runningItems.iterator(); iterator.hasNext();) {
						SoundBuffer item = iterator.next();
						item.applyFade();
					}
					if (recorder.frameLayers[n] != null) {
						// The thread is started and not joined, so the effect runs alongside the
						// frames that follow.
						new LayerRenderThread(this,recorder.frameLayers[n]).start();
					}
					frameTimer.waitForFrame();
				}
				n++;
			}
		}
		finally {
			// This also runs on cancel or on an exception, so no sound started here keeps playing
			// after the task ends.
			for (Iterator<SoundBuffer> iterator = runningItems.iterator(); iterator.hasNext();) {
				iterator.next().stop();
			}
			recorder.detach(player);
		}
	}
	
	final VideoRecorder recorder;
	final AnimationPlayer player;
}
