/*
 * Receives animation threads as messages on a looper and keeps at most one of them as the current
 * task. A new thread whose frame rate is not below the current one's cancels the current task,
 * takes over its state through mergeFrom, and is started. A lower-rate thread only gets onStart
 * and a notify, and is never started here. cancelTask clears the current slot, or, for a sequence,
 * lowers its rate and posts a PostTaskRunnable to pick the next sequence. Every change to
 * currentTask happens while holding this handler's monitor.
 */
package com.ixtenix.engine;

import android.os.Handler;
import android.os.Message;

import com.ixtenix.engine.animation.AnimationSequence;
import com.ixtenix.engine.animation.AnimationThread;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

public class EngineHandler extends Handler {

    private static final String TAG = EngineHandler.class.getName();
    AnimationThread currentTask;

    @Override
    public synchronized void handleMessage(Message aMessage) {
        AnimationThread playbackThread = (AnimationThread) aMessage.obj;
        // Empty messages are ignored, and so is a re-send of the thread that is already current
        // and running.
        if (playbackThread == null || currentTask == playbackThread) {
            return;
        }
        playbackThread.scheduler = this;

        if (currentTask != null) {
            // Ties go to the newcomer: only a strictly higher current rate keeps the running task
            // in place.
            if (currentTask.getFrameRate() > playbackThread.getFrameRate()) {
                // The running task outranks the new one
                playbackThread.onStart();
                synchronized (playbackThread) {
                    playbackThread.notify();
                }

                return;
            }
            else {
                currentTask.cancel();
                playbackThread.mergeFrom(currentTask);
            }
        }
        currentTask = playbackThread;
        playbackThread.activate();
        if (TalkingFriendsApplication.isDebugMode()) {
            playbackThread.setName(playbackThread.getClass().getSimpleName());
        }
        playbackThread.start();
    }

    public final synchronized void cancelTask(AnimationThread aThread) {
        if (currentTask == aThread) {
            if (!(aThread instanceof AnimationSequence)) {

                currentTask = null;
            }
            else {
                // With the rate at Integer.MIN_VALUE, any later task outranks this sequence in
                // handleMessage.
                currentTask.setFrameRate(Integer.MIN_VALUE);
                MediaEngine.getInstance().mainHandler.post(new PostTaskRunnable(this, currentTask));
            }
        }
    }

    public final synchronized boolean isCurrentTask(AnimationThread check) {
        return check == currentTask;
    }

    protected final void sendPlaybackTask(AnimationSequence aSequence) {
        sendMessage(obtainMessage(0, aSequence));
    }

    protected final synchronized boolean addToCurrentSequence(AnimationSequence aSequence) {
        if (currentTask != null && currentTask instanceof AnimationSequence) {
            ((AnimationSequence) currentTask).addChild(aSequence);
            return true;
        }
        return false;
    }
}
