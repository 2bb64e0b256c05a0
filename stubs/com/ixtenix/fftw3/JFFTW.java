// Stand-in for the native FFTW banded spectrum: JTransforms FFT over Hann windows.
package com.ixtenix.fftw3;

import org.jtransforms.fft.FloatFFT_1D;

public class JFFTW {

    /**
     * For every hop of the input, the level in dB (power, samples scaled to [-1, 1]) of each
     * listed bin of a window-long FFT; windows running past the end are zero-padded. The output
     * holds bandCount values per hop.
     */
    public static void fft(ShortArray in, int count, int window, int hop, ShortArray bins, int bandCount, FloatArray out) {
        FloatFFT_1D fft = new FloatFFT_1D(window);
        float[] buffer = new float[window];
        int hops = count / hop;
        for (int t = 0; t < hops; t++) {
            int start = t * hop;
            for (int i = 0; i < window; i++) {
                float hann = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / (window - 1)));
                buffer[i] = start + i < count ? in.data[start + i] / 32768f * hann : 0;
            }
            fft.realForward(buffer);
            for (int b = 0; b < bandCount; b++) {
                int k = bins.data[b];
                float re = buffer[2 * k], im = buffer[2 * k + 1];
                out.data[t * bandCount + b] = (float) (10 * Math.log10(re * re + im * im));
            }
        }
    }
}
