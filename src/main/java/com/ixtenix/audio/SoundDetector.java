/*
 * Records three seconds of microphone audio while a beep plays, then looks in the frequency
 * analysis for up to three expected tone pairs. startDetection takes a single slot through
 * tryAcquire, records on the calling thread, and hands the samples and a latch to FftThread.
 * PlaybackListener stamps playSoundTime and opens the latch; the thread then runs the FFT, calls
 * analyzeResult, and finally release frees the slot. The static recordStartTime and playSoundTime
 * are shared across these threads, and their difference is the beep delay in milliseconds.
 */
package com.ixtenix.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;

import com.ixtenix.engine.audio.MemorySoundBuffer;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class SoundDetector {
    static long recordStartTime;
    static long playSoundTime;
    /**
     * Only tryAcquire raises this, and only from zero, so it is always 0 or 1 and at most one
     * detection runs at a time.
     */
    private static int activeCount;

    /**
     * Set once the native library loads; a failed load leaves it false, so the next call tries
     * again.
     */
    private static boolean libraryLoaded;

    private static synchronized boolean tryAcquire() {
        if (activeCount > 0) {
            return false;
        } else {
            activeCount++;
            return true;
        }
    }

    static synchronized void release() {
        if (activeCount > 0) {
            activeCount--;
        }
    }

    public static boolean startDetection() {
        if (!tryAcquire()) {
            return false;
        }

        if (!libraryLoaded) {
            try {
                // Picks the hardware-float build of the library when Util.hasHardwareFloat() is
                // true, and the soft-float build otherwise.
                System.loadLibrary(Util.hasHardwareFloat() ? "fftw3001" : "fftw3001_soft");
                libraryLoaded = true;
            } catch (UnsatisfiedLinkError _e) {
                // Frees the slot taken above, because no FftThread will run to release it.
                release();
                return false;
            }
        }

        /**
         * Audio recorder object.
         */
        final AudioRecord audioRecord = new AudioRecord(AudioSource.MIC, 44100, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,  3 * 44100 * 2);

        // Check if audio record is ok
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            // Both the recorder and the slot are released here, since FftThread will never be
            // started.
            audioRecord.release();
            release();
            return false;
        }

        final CountDownLatch latch = new CountDownLatch(1);

        MemorySoundBuffer player = BeepManager.getInstance().createPlayer(38);
        player.setCompletionAction(new PlaybackListener(latch));

        // Start recording and beeping.
        audioRecord.startRecording();

        // 3 * 44100 samples is three seconds of mono audio at 44100 Hz; FftThread splits it into
        // 300 windows of 441 samples, so the tick indexes used below count 10 ms steps.
        final int samplesPerChunk = 3 * 44100;
        final short[] recordedSound = new short[samplesPerChunk];
        // Each read asks for one second of samples, so a full recording takes three reads.
        final short[] smallBuffer = new short[recordedSound.length / 3];
        int pos = 0;
        int read;

        while (true) {
            // pos stays 0 only until the first read copies data, so the start time is stamped and
            // the beep started just before recording data arrives.
            if (pos == 0) {

                recordStartTime = System.currentTimeMillis();

                BeepManager.getInstance().stop();
                BeepManager.getInstance().playWithPlayer(player);

            }

            read = audioRecord.read(smallBuffer, 0, smallBuffer.length);

            // A zero or negative result ends recording early; the unfilled tail of recordedSound
            // stays zero and is still analysed.
            if (read <= 0)
            {
                break;
            }

            int copyLength = read;
            // Clamps the copy so the last read cannot run past the end of recordedSound.
            if (copyLength + pos > recordedSound.length)
            {
                copyLength = recordedSound.length - pos;
            }
            System.arraycopy(smallBuffer, 0, recordedSound, pos, copyLength);

            pos += copyLength;
            if (pos == recordedSound.length)
            {
                break;
            }

        }

        // Stop recording.
        audioRecord.release();

        // Analyze results.
        final FftThread fftThread = new FftThread(latch, recordedSound);

        synchronized (fftThread) {
            fftThread.start();
        }

        return true;
    }

    static void analyzeResult(final List<float[]> fftResult, final int tmDelta) {
        // Analyze result matrix
        final StringBuilder builder = new StringBuilder("SS present: [");

        final float[] avgMagnitudes = {
                averageMagnitude(1, fftResult),
                averageMagnitude(3, fftResult)
        };

        // Converts the delay from ms to 10 ms ticks and adds 10 ticks; for example, tmDelta 500
        // gives ping 60, so the three beeps are expected at ticks 60, 80 and 100.
        final int ping = (tmDelta / 10) + 10;

        final List<Integer> peaks = new ArrayList<Integer>();

        for (int pup = 0; pup < 3; pup++) {
            int beepTime = ping + pup * 20;
            // Beeps 0 and 2 use bands 0 and 1, while beep 1 uses bands 2 and 3; avgMagnitudes
            // holds the averages of bands 1 and 3, so each threshold comes from the second band of
            // the pair.
            int ss = pup % 2;

            if (checkPeakPair(ss, beepTime, avgMagnitudes[ss], fftResult)) {
                builder.append(pup + 1);
                peaks.add(pup);
            }
        }

        builder.append("]");

        if (TalkingFriendsApplication.isDebugMode()) {
            TalkingFriendsApplication.getMainProxy().runOnUiThread(new ToastRunnable(builder));
        }

        TalkingFriendsApplication.getMainProxy().setPeaks(peaks);
    }

    /**
     * Returns the first tick from start that begins 10 ticks at or above threshold, scanning while
     * i < size - 10. It returns 0 if no such tick exists or if the match lies more than 30 ticks
     * past start, so 0 means no peak.
     */
    private static int findPeak(final List<float[]> fftResult, final int bandwidthType, final int start, final float threshold)
    {
        int i = start;
        int pos = 0;
        final int length = 10; // 0.1 s

        while (true) {

            if (i < fftResult.size() - length) {
                int j;
                for (j = 0; j < length; j++) {
                    if (fftResult.get(i + j) == null) {
                        pos = -1;
                        break;
                    }
                    if (fftResult.get(i + j)[bandwidthType] < threshold) break;

                }
                if (j == length) {
                    pos = i;
                    break;
                }
            } else {
                pos = 0;
                break;
            }
            i++;
        }

        // Check if peak is too far away
        if (pos > (start + 30)) {
            pos = 0;
        }

        return pos;
    }

   static float averageMagnitude(final int bandwidthType, final List<float[]> fftResult)
   {
       // Averages ticks 60 to 119, skipping null and infinite entries; it returns 0 when none are
       // counted.
       int start = 60; // Beep starts at 0.6 s
       int stop = 120; // Beep stops at 1.2 s
       float sumMagnitude = 0;
       int cnt = 0;
       float[] fftTick;
       float magnitude;
       for (int tick = start; tick < stop; tick++) {
           fftTick = fftResult.get(tick);
           if (fftTick != null) {
               magnitude = fftTick[bandwidthType];
               if (!Float.isInfinite(magnitude)) {
                   cnt++;
                   sumMagnitude += magnitude;
               }
           }
       }
       return cnt == 0 ? 0 : sumMagnitude / cnt;
   }

    private static boolean checkPeakPair(int freqIdx, final int expectedPeakTime, final float baseAvgMag, final List<float[]> fftMagnitude)
    {
        int BW1 = freqIdx * 2;
        // The first band only has to stay above -5, while the second must exceed its own average
        // by 30.
        int pup1 = findPeak(fftMagnitude, BW1, expectedPeakTime + 20, -5); // Start 0.2 s after pup noise start

        int BW2 = freqIdx * 2 + 1;
        int pup2 = findPeak(fftMagnitude, BW2, expectedPeakTime + 20, baseAvgMag + 30); // Start 0.2 s after pup noise start

        boolean present;
        if (pup1 <= 0 || pup2 <= 0)
        {
            present = false;
        } else if (Math.abs(pup1 - pup2) < 10) // 0.1 s
        {
            present = true;
        } else {


            // put second little farther
            if (pup1 > pup2) {
                // For example, pup1 85 and pup2 100 search band BW1 again from 100; the earlier
                // band is always re-searched from the later start.
                pup2 = findPeak(fftMagnitude, BW2, pup1, baseAvgMag + 30);
            } else {
                // put first little closer
                pup1 = findPeak(fftMagnitude, BW1, pup2, -5);
            }

            // The re-searched start can be 0 when nothing is found, which fails this test unless
            // the other start is under 10.
            present = Math.abs(pup1 - pup2) < 10;
        }

        return present;
    }
}
