package com.ixtenix.audio;

import java.util.concurrent.CountDownLatch;

/**
 * Beeper's runnable that records the playback time and releases the latch.
 */
final class PlaybackListener implements Runnable
{
    /**
     * Counted down once, when playback completes, so the analysis thread can go on.
     */
    final CountDownLatch latch;

    PlaybackListener(CountDownLatch latch)
    {
        this.latch = latch;
    }

    @Override
    public final void run()
    {
        // Set before the countdown so the waiting thread reads this time after it is written.
        SoundDetector.playSoundTime = System.currentTimeMillis();
        latch.countDown();
    }
}
