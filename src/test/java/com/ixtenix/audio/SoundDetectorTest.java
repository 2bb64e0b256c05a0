package com.ixtenix.audio;

import com.ixtenix.superstarfree.Main;
import com.ixtenix.testing.ShadowCanvasSurfaceView;
import com.ixtenix.testing.ShadowPcmAudioTrack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCanvasSurfaceView.class, ShadowPcmAudioTrack.class})
public class SoundDetectorTest {

    /** 300 ticks at -20 dB; each beep sets its pair's bands for 15 ticks from 20 ticks past the expected time. */
    private static List<float[]> spectrum(int delayMillis, float[][] beeps) {
        List<float[]> ticks = new ArrayList<float[]>();
        for (int t = 0; t < 300; t++) {
            float[] bands = {-20, -20, -20, -20};
            for (int pup = 0; pup < 3; pup++) {
                // Ticks are 10 ms. With a delay of 1000, the beeps cover ticks 130-144, 150-164
                // and 170-184, so they never overlap.
                int from = delayMillis / 10 + 10 + pup * 20 + 20;
                if (t >= from && t < from + 15) {
                    // Beeps 0 and 2 set bands 0 and 1; beep 1 sets bands 2 and 3.
                    bands[(pup % 2) * 2] = beeps[pup][0];
                    bands[(pup % 2) * 2 + 1] = beeps[pup][1];
                }
            }
            ticks.add(bands);
        }
        return ticks;
    }

    /** A beep needs its low band at -5 dB or more and its high band 30 dB over the band's average. */
    @Test
    public void beepsCountOnlyAboveBothThresholds() {
        // The activity must exist, since the detected beeps show up as its notification ids.
        Main main = Robolectric.buildActivity(Main.class).create().get();
        SoundDetector.analyzeResult(spectrum(1000, new float[][] {{-5, 11}, {0, 9}, {0, 11}}), 1000);
        // Beep 1 fails on its high band of 9, so only ids 0 and 2 count.
        assertEquals(Arrays.asList(0, 2), main.getNotificationIds());
        SoundDetector.analyzeResult(spectrum(1000, new float[][] {{-6, 11}, {0, 10.5f}, {0, 30}}), 1000);
        // Beep 0 fails with its low band at -6, just below the -5 limit.
        assertEquals(Arrays.asList(1, 2), main.getNotificationIds());
    }

    /** A beep player plays the beep sequence it is asked for. */
    @Test
    public void aBeepPlayerPlaysItsOwnSequence() {
        Robolectric.buildActivity(Main.class).create();
        BeepManager beeps = BeepManager.getInstance();
        // The player's samples must equal the sequence built for the same number.
        assertArrayEquals(beeps.buildSequence(5), beeps.createPlayer(5).samples);
    }
}
