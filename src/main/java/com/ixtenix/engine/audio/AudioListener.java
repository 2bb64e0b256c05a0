/*
 * Receives captured samples, can be told to stop, and maps lag values to gains.
 */
package com.ixtenix.engine.audio;

public interface AudioListener {

    void stop();

    void onSamples(short[] samples);

    int getGain(int lag);

}
