/*
 * Replays the recorder's per-frame sound events inside a given activity, without drawing any
 * frames. execute walks frames 0 up to recorder.currentFrame, starting, stopping and fading
 * SoundBuffer items as they were recorded, and paces each handled frame with FrameTimer. Items it
 * starts are kept in a set so the finally block can stop whatever is still playing, and then it
 * calls recorder.playSound, which queues a SoundPlaybackTask.
 */
package com.ixtenix.engine;

import android.app.Activity;

import com.ixtenix.engine.animation.AnimationThread;
import com.ixtenix.engine.animation.FrameTimer;
import com.ixtenix.engine.audio.SoundBuffer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

final class ActivitySoundTask extends AnimationThread
{
	@Override
	public final void execute()
	{
		activity = soundActivity;
		MediaEngine.getInstance().player.begin();
		Set<SoundBuffer> runningItems = new HashSet<SoundBuffer>();
		try
		{
			FrameTimer frameTimer = new FrameTimer();
			int n = 0;
			// Ends early when the task is cancelled; otherwise n runs up to the frame count left
			// by the last recording.
			while (n < recorder.currentFrame && !cancelled) {
				// A frame is handled and waited for when the timer is not yet due or the frame
				// holds a sound event; an empty frame reached while a frame is already due is
				// passed over with no wait.
				if (!frameTimer.isFrameDue() || recorder.frameItems[n] != null || recorder.frameEndedItems[n] != null || recorder.frameMarkedItems[n] != null) {
					if(recorder.frameItems[n] != null) {
						for (Iterator<SoundBuffer> iterator = recorder.frameItems[n].iterator(); iterator.hasNext();) {
							SoundBuffer item = iterator.next();
							if(item != null) {
								item.play();
								item.resetFade();
								runningItems.add(item);
							}
						}
					}
					// Ends run after starts, so an item started and ended in the same frame is
					// stopped in that frame.
					if(recorder.frameEndedItems[n] != null) {
						for (Iterator<SoundBuffer> iterator = recorder.frameEndedItems[n].iterator(); iterator.hasNext();) {
							SoundBuffer item = iterator.next();
							if(item != null) {
								item.stop();
								runningItems.remove(item);
							}
						}
					}
					// Fades start only for items this replay is playing; marked items it never
					// started are ignored.
					if(recorder.frameMarkedItems[n] != null) {
						for (Iterator<SoundBuffer> iterator = recorder.frameMarkedItems[n].iterator(); iterator.hasNext();) {
							SoundBuffer markedItem = iterator.next();
							if(runningItems.contains(markedItem)) {
								markedItem.fadeOut();
							}
						}
					}
					
					for (SoundBuffer fadingItem : runningItems) {
						fadingItem.applyFade();
					}
					
					frameTimer.waitForFrame();
				}
				n++;
			}
		} finally {
			Iterator<SoundBuffer> iterator;
			for (iterator = runningItems.iterator(); iterator.hasNext();) {
				iterator.next().stop();
			}
			recorder.playSound();
		}
		
    }
	
	final VideoRecorder recorder;
	final Activity soundActivity;
	
	ActivitySoundTask(VideoRecorder videoRecorder, Activity activity) {
		recorder = videoRecorder;
		soundActivity = activity;
	}
}
