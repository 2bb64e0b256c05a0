/*
 * VideoRecorder.detach runs this on the activity's UI thread to close the playback activity with
 * result code 2; run never reads the stored recorder.
 */
package com.ixtenix.engine;

import com.ixtenix.talkingfriends.activity.AnimationPlayer;

final class FinishActivityRunnable implements Runnable
{
	FinishActivityRunnable(VideoRecorder videoRecorder, AnimationPlayer activity)
	{
		recorder = videoRecorder;
		player = activity;
	}

    @Override
    public final void run()
    {
        player.setResult(2);
        player.finish();
    }
	
	final AnimationPlayer player;
	final VideoRecorder recorder;
}
