// Stand-in for the native SoundTouch pitch/tempo/rate processor: a small Java version for 16-bit
// mono that time-stretches by overlap-add (with a short best-match seek) and then resamples.
package com.ixtenix.soundtouch;

public class SoundTouch {

    private int sampleRate;
    private double rate = 1, tempo = 1, pitch = 1;
    /**
     * Fixed starting lengths, unlike SoundTouch, whose default sequence and seek-window lengths of
     * 0 make it choose them from the tempo; here a 0 set through setSetting is not automatic,
     * because samples(0) clamps to 1 sample.
     */
    private int sequenceMs = 40, seekWindowMs = 15, overlapMs = 8;

    private float[] input = new float[0];
    private int inputCount;
    private double inputPos;
    private float[] overlap;
    private float[] stretched = new float[0];
    private int stretchedCount;
    private double resamplePos;
    private short[] output = new short[0];
    private int outputCount;

    public SoundTouch(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setPitchSemiTones(int semitones) {
        setPitchSemiTones((float) semitones);
    }

    public void setPitchSemiTones(float semitones) {
        pitch = Math.pow(2, semitones / 12.0);
    }

    public void setRateChange(float percent) {
        rate = 1 + percent / 100.0;
    }

    public void setTempoChange(float percent) {
        tempo = 1 + percent / 100.0;
    }

    public boolean setSetting(int id, int value) {
        switch (id) {
        case JSoundTouchConstants.SETTING_SEQUENCE_MS:
            sequenceMs = value;
            return true;
        case JSoundTouchConstants.SETTING_SEEKWINDOW_MS:
            seekWindowMs = value;
            return true;
        case JSoundTouchConstants.SETTING_OVERLAP_MS:
            overlapMs = value;
            return true;
        default:
            // The anti-alias filter and quick-seek values are ignored here, unlike SoundTouch,
            // which switches them. SETTING_AA_FILTER_LENGTH returns false here, unlike SoundTouch,
            // which takes it and returns true.
            return id == JSoundTouchConstants.SETTING_USE_AA_FILTER || id == JSoundTouchConstants.SETTING_USE_QUICKSEEK;
        }
    }

    public void clear() {
        inputCount = 0;
        inputPos = 0;
        overlap = null;
        stretchedCount = 0;
        resamplePos = 0;
        outputCount = 0;
    }

    public void putSamples(SWIGTYPE_p_short samples, long count) {
        short[] data = JSoundTouchJNI.shorts(SWIGTYPE_p_short.getCPtr(samples));
        input = ensure(input, inputCount + (int) count);
        for (int i = 0; i < count; i++) {
            input[inputCount++] = data[i];
        }
        process();
    }

    /** Pushes out what is still buffered by feeding silence behind it. */
    public void flush() {
        int pad = samples(sequenceMs + seekWindowMs + overlapMs) * 2;
        input = ensure(input, inputCount + pad);
        inputCount += pad;
        process();
        clearInput();
    }

    public long receiveSamples(SWIGTYPE_p_short dest, long maxSamples) {
        short[] data = JSoundTouchJNI.shorts(SWIGTYPE_p_short.getCPtr(dest));
        int n = (int) Math.min(maxSamples, outputCount);
        System.arraycopy(output, 0, data, 0, n);
        System.arraycopy(output, n, output, 0, outputCount - n);
        outputCount -= n;
        return n;
    }

    private int samples(int ms) {
        return Math.max(1, sampleRate * ms / 1000);
    }

    private void clearInput() {
        inputCount = 0;
        inputPos = 0;
    }

    private void process() {
        // SoundTouch's split: pitch moves into the resampling rate and out of the tempo.
        double stretchTempo = tempo / pitch;
        double resampleRate = rate * pitch;
        int seq = samples(sequenceMs), ov = Math.min(samples(overlapMs), seq / 2), seek = samples(seekWindowMs);
        if (overlap == null) {
            overlap = new float[ov];
            int start = Math.min(inputCount, ov);
            System.arraycopy(input, 0, overlap, 0, start);
        }
        double skip = stretchTempo * (seq - ov);
        while ((int) inputPos + seek + seq + ov <= inputCount) {
            int base = (int) inputPos;
            int best = 0;
            double bestScore = -Double.MAX_VALUE;
            for (int off = 0; off < seek; off++) {
                double score = 0, norm = 1e-9;
                for (int i = 0; i < ov; i++) {
                    float v = input[base + off + i];
                    score += overlap[i] * v;
                    norm += v * v;
                }
                score /= Math.sqrt(norm);
                if (score > bestScore) {
                    bestScore = score;
                    best = off;
                }
            }
            int from = base + best;
            stretched = ensure(stretched, stretchedCount + seq - ov);
            for (int i = 0; i < ov; i++) {
                float w = (float) i / ov;
                stretched[stretchedCount++] = overlap[i] * (1 - w) + input[from + i] * w;
            }
            for (int i = ov; i < seq - ov; i++) {
                stretched[stretchedCount++] = input[from + i];
            }
            System.arraycopy(input, from + seq - ov, overlap, 0, ov);
            inputPos += skip;
        }
        int consumed = Math.min((int) inputPos, inputCount);
        System.arraycopy(input, consumed, input, 0, inputCount - consumed);
        inputCount -= consumed;
        inputPos -= consumed;
        resample(resampleRate);
    }

    private void resample(double step) {
        output = ensure(output, outputCount + (int) (stretchedCount / step) + 2);
        while (resamplePos + 1 < stretchedCount) {
            int i = (int) resamplePos;
            double f = resamplePos - i;
            // Plain linear interpolation with no anti-alias filter, unlike SoundTouch, which
            // low-pass filters while the filter is enabled.
            double v = stretched[i] * (1 - f) + stretched[i + 1] * f;
            output[outputCount++] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(v)));
            resamplePos += step;
        }
        int consumed = Math.min((int) resamplePos, stretchedCount);
        System.arraycopy(stretched, consumed, stretched, 0, stretchedCount - consumed);
        stretchedCount -= consumed;
        resamplePos -= consumed;
    }

    private static float[] ensure(float[] a, int size) {
        return a.length >= size ? a : java.util.Arrays.copyOf(a, Math.max(size, a.length * 2));
    }

    private static short[] ensure(short[] a, int size) {
        return a.length >= size ? a : java.util.Arrays.copyOf(a, Math.max(size, a.length * 2));
    }
}
