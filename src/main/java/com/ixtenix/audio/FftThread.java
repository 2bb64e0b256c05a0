package com.ixtenix.audio;

import com.ixtenix.fftw3.FloatArray;
import com.ixtenix.fftw3.JFFTW;
import com.ixtenix.fftw3.ShortArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Runs the banded FFT on the recording, then analysis, and releases the detection slot at the end.
 */
final class FftThread extends Thread {
    final CountDownLatch latch;
    final short[] recordedSound;

    FftThread(CountDownLatch latch, short[] recordedSound) {
        this.latch = latch;
        this.recordedSound = recordedSound;
    }

    @Override
    public final void run() {
        // Wait until the playback listener has run
        try {
            // After an interrupt the analysis still runs, even if the play time is not yet set.
            latch.await();
        } catch (InterruptedException e) {
            // ignored
        }

        // Milliseconds from recording start to the end of playback, as used by analyzeResult.
        final int tmDelta = (int) (SoundDetector.playSoundTime - SoundDetector.recordStartTime);

        final List<float[]> fftResult = new ArrayList<float[]>();

        // Apply FFT and set result into rez matrix
        final int w = 1024;

        long tmStartFft = System.currentTimeMillis();

        // Create input and output arrays. Multiply output array by 4 so we have memory for all FFT-s in one array
        final int len = recordedSound.length / 441;
        final FloatArray fft = new FloatArray(len * 4);

        // Frequency bands to hunt
        final ShortArray freqBand = new ShortArray(4);

        // Two pairs of frequency bins: 0 and 1 form the first pair, 2 and 3 the second;
        // checkPeakPair uses the index times 2 and times 2 plus 1.
        freqBand.setitem(0, (short) 23);
        freqBand.setitem(1, (short) 93);
        freqBand.setitem(2, (short) 30);
        freqBand.setitem(3, (short) 86);
        final ShortArray inA = new ShortArray(recordedSound.length);
        for (int i = 0; i < recordedSound.length; i++) {
            inA.setitem(i, recordedSound[i]);
        }

        JFFTW.fft(inA.cast(), recordedSound.length, w, 441, freqBand.cast(), 4, fft.cast());
        // Native buffers are freed by hand; the Java heap does not manage them.
        inA.delete();
        freqBand.delete();

        // All fft results are present

        // Add results to rezult matrix
        for (int t = 0; t < len; t++) {

            float[] bands = new float[4];
            bands[0] = fft.getitem(t * 4 + 0);
            bands[1] = fft.getitem(t * 4 + 1);
            bands[2] = fft.getitem(t * 4 + 2);
            bands[3] = fft.getitem(t * 4 + 3);

            fftResult.add(bands);

            String.format("%3d %14.8f %14.8f %14.8f %14.8f", t, fft.getitem(t * 4 + 0), fft.getitem(t * 4 + 1), fft.getitem(t * 4 + 2), fft.getitem(t * 4 + 3));
        }

        // Clean java fft stuff
        fft.delete();
        long tmStopFft = System.currentTimeMillis();

        SoundDetector.analyzeResult(fftResult, tmDelta);
        // Reached only if analysis does not throw; otherwise the slot stays taken.
        SoundDetector.release();
    }
}
