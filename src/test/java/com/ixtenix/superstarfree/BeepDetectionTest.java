/*
 * Starts Main with the pack marked installed, a quiet microphone on every recorder and
 * SoundDetector's libraryLoaded flag forced on. It then waits for the engine and for the start's
 * own listen to produce notification ids. The test clears those ids, changes the state machine's
 * state and waits for the next listen. With no beeps heard, the ids come back as an empty list and
 * the next started activity is Video. StartMain.run moves the looper and the paced microphone
 * forward together.
 */
package com.ixtenix.superstarfree;

import android.content.Intent;

import com.ixtenix.engine.audio.ShadowMarkerAudioTrack;
import com.ixtenix.superstarfree.activity.Video;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.testing.ShadowCanvasSurfaceView;

import java.lang.reflect.Field;
import java.util.ArrayList;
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
import static org.robolectric.Shadows.shadowOf;

/**
 * Beep detection: a tap on Tom beeps and listens 3 s for a toy's answering beeps; with none heard,
 * the toy's promo video opens. The host counts the FFT library as loaded: its stand-in is plain Java.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCanvasSurfaceView.class, ShadowMarkerAudioTrack.class})
public class BeepDetectionTest {

    /** A quiet room on every recorder: no toy answers the beep. */
    static ShadowAudioRecord.AudioRecordSourceProvider quietRoom() {
        // Each recorder gets its own source with its own position counter, so separate recorders
        // never share one sine phase.
        return AudioHost.perRecord(record -> new ShadowAudioRecord.AudioRecordSource() {
            long position;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, position++) {
                    // The cast truncates 2·sin(...) toward zero, so every sample stays between -2
                    // and 2, a near-silent signal.
                    data[offset + i] = (short) (2 * Math.sin(position * 1.3));
                }
                // Sleeps for as long as the samples would take to record: 1024 samples at 44100 Hz
                // is 1024000 / 44100 = 23 ms.
                AudioHost.pace(size, record.getSampleRate());
                return size;
            }
        });
    }

    private ActivityController<Main> controller;

    @After
    public void tearDown() {
        // Removes the provider so a later test's recorders do not read from this quiet room.
        ShadowAudioRecord.clearSource();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Starts the stage; its start listens once by itself. */
    private Main start() throws Exception {
        StartMain.setUpHost();
        AudioHost.packInstalled();
        ShadowAudioRecord.setSourceProvider(quietRoom());
        // The field is static and set before Main is built, so the detector already sees it when
        // the stage first listens.
        Field loaded = Class.forName("com.ixtenix.audio.SoundDetector").getDeclaredField("libraryLoaded");
        loaded.setAccessible(true);
        loaded.setBoolean(null, true);
        controller = Robolectric.buildActivity(Main.class).setup();
        AudioHost.awaitEngine();
        Main main = controller.get();
        // The start listens once by itself; the ids becoming non-null marks that this listen has
        // finished.
        awaitPeaks(main);
        return main;
    }

    private static void awaitPeaks(Main main) throws InterruptedException {
        // Polls for up to 12 s in steps of 100 ms. On timeout it returns quietly and leaves the
        // caller's assertions to fail.
        long end = System.currentTimeMillis() + 12000;
        while (System.currentTimeMillis() < end && main.getNotificationIds() == null) {
            StartMain.run(100);
        }
    }

    @Test
    public void noAnswerOpensThePromoVideoAfterATapOnTom() throws Exception {
        Main main = start();
        // notificationIds is declared on MainProxy, so it is looked up there and written on the
        // Main instance. Setting it to null lets awaitPeaks notice the next listen.
        Field ids = MainProxy.class.getDeclaredField("notificationIds");
        ids.setAccessible(true);
        ids.set(main, null);
        // The state change starts a new beep and listen, which awaitPeaks then waits for.
        Main.getStateMachine().changeState(1);
        awaitPeaks(main);
        // One more second of looper time lets the no-answer path start the video before the intent
        // is read.
        StartMain.run(1000);
        // An empty list, rather than null, means a listen finished and heard nothing.
        assertEquals(new ArrayList<Integer>(), main.getNotificationIds());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Video.class.getName(), started.getComponent().getClassName());
    }
}
