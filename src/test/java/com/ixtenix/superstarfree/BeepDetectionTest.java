package com.ixtenix.superstarfree;

import android.content.Intent;

import com.ixtenix.engine.audio.ShadowMarkerAudioTrack;
import com.ixtenix.superstarfree.activity.Video;
import com.ixtenix.testing.ShadowCanvasSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Beep detection: a tap on Tom beeps and listens 3 s for a toy's three answering beeps. The
 * "audio" package is instrumented so that the host, as on a device, loads the FFT library.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCanvasSurfaceView.class, ShadowMarkerAudioTrack.class}, instrumentedPackages = "com.ixtenix.audio")
public class BeepDetectionTest {

    private static final int RATE = 44100, TICK = 441;

    /**
     * The answer a toy gives after the 1.09 s beep: 990+4005 Hz, 1292+3704 Hz, 990+4005 Hz, each
     * 150 ms, 200 ms apart, starting at tick 152 (on the detector's 44.1 kHz recording only); a
     * faint hiss elsewhere.
     */
    static ShadowAudioRecord.AudioRecordSourceProvider answer(final boolean toy) {
        return record -> new ShadowAudioRecord.AudioRecordSource() {
            long position;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, position++) {
                    long tick = position / TICK;
                    double v = 2 * Math.sin(position * 1.3);
                    for (int pup = 0; pup < 3 && toy && record.getSampleRate() == RATE; pup++) {
                        long from = 152 + pup * 20;
                        if (tick >= from && tick < from + 15) {
                            double low = pup == 1 ? 30 : 23, high = pup == 1 ? 86 : 93;
                            v += 6000 * Math.sin(2 * Math.PI * low * RATE / 1024 * position / RATE)
                                    + 6000 * Math.sin(2 * Math.PI * high * RATE / 1024 * position / RATE);
                        }
                    }
                    data[offset + i] = (short) v;
                }
                TalkBackTest.pace(size, record.getSampleRate());
                return size;
            }
        };
    }

    private ActivityController<Main> controller;

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private Main tapTomAndListen(boolean toy) throws Exception {
        StartMain.setUpHost();
        TalkBackTest.packInstalled();
        ShadowAudioRecord.setSourceProvider(answer(toy));
        controller = Robolectric.buildActivity(Main.class).setup();
        TalkBackTest.awaitEngine();
        StartMain.run(500);
        Main main = controller.get();
        Main.getStateMachine().changeState(1);
        long end = System.currentTimeMillis() + 12000;
        while (System.currentTimeMillis() < end && main.getNotificationIds() == null) {
            StartMain.run(100);
        }
        StartMain.run(1000);
        Class<?> sd = Class.forName("com.ixtenix.audio.SoundDetector");
        java.lang.reflect.Field a = sd.getDeclaredField("playSoundTime"), b = sd.getDeclaredField("recordStartTime");
        a.setAccessible(true); b.setAccessible(true);
        System.out.println("DBG tmDelta=" + (a.getLong(null) - b.getLong(null)) + " splash=" + main.isSplashVisible() + " pending=" + main.isStartupPending()
            + " state=" + Main.getStateMachine().getCurrentState() + " active=" + Main.getStateMachine().getCurrentState().getActive());
        return main;
    }

    @Test
    public void threeAnsweringBeepsAreReportedAndKeepThePromoAway() throws Exception {
        Main main = tapTomAndListen(true);
        assertEquals(Arrays.asList(0, 1, 2), main.getNotificationIds());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void noAnswerOpensThePromoVideo() throws Exception {
        Main main = tapTomAndListen(false);
        assertEquals(new ArrayList<Integer>(), main.getNotificationIds());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Video.class.getName(), started.getComponent().getClassName());
    }
}
