/*
 * Extends ShadowPcmAudioTrack so that a track with a registered listener and a positive
 * notification marker calls onMarkerReached once the marker's frames would have played at the
 * track's sample rate. The two setters only store their values and play reads them, so both must
 * be set before play for the callback to happen.
 */
package com.ixtenix.engine.audio;

import android.media.AudioTrack;
import android.os.Handler;

import com.ixtenix.testing.ShadowPcmAudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Host part: like a device, a playing track reports its end marker once the written samples have
 * had time to play.
 */
@Implements(AudioTrack.class)
public class ShadowMarkerAudioTrack extends ShadowPcmAudioTrack {

    @RealObject
    private AudioTrack track;
    private AudioTrack.OnPlaybackPositionUpdateListener listener;
    private int marker;

    /**
     * The handler is ignored; the callback later runs on a plain background thread rather than on
     * the handler's thread.
     */
    @Implementation
    protected void setPlaybackPositionUpdateListener(AudioTrack.OnPlaybackPositionUpdateListener listener, Handler handler) {
        this.listener = listener;
    }

    @Implementation
    protected int setNotificationMarkerPosition(int markerInFrames) {
        // Only stored: a marker set after play does not change a callback that is already
        // scheduled.
        marker = markerInFrames;
        return AudioTrack.SUCCESS;
    }

    @Override
    @Implementation
    protected void play() {
        super.play();
        final AudioTrack.OnPlaybackPositionUpdateListener reached = listener;
        // Converts frames to milliseconds: a marker of 22050 at 44100 Hz gives 500 ms. The long
        // literal keeps marker * 1000 from overflowing int.
        final long millis = marker * 1000L / track.getSampleRate();
        // With no listener, or with a marker of zero or less, nothing is scheduled.
        if (reached != null && marker > 0) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(millis);
                    } catch (InterruptedException e) {
                        // An interrupt during the wait cancels the callback.
                        return;
                    }
                    reached.onMarkerReached(track);
                }
            }.start();
        }
    }
}
