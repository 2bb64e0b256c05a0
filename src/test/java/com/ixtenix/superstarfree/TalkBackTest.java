package com.ixtenix.superstarfree;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.ixtenix.engine.MediaEngine;
import com.ixtenix.engine.animation.FrameBitmap;
import com.ixtenix.engine.audio.AudioPipeline;
import com.ixtenix.engine.audio.ShadowMarkerAudioTrack;
import com.ixtenix.testing.ShadowCanvasSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import static org.junit.Assert.assertTrue;

/** Talk back: speech fed to the microphone is answered pitched up, with moving mouth frames. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCanvasSurfaceView.class, ShadowMarkerAudioTrack.class})
public class TalkBackTest {

    /** A microphone in real time: quiet room, then a 200 Hz voice from start for length ms, then quiet. */
    static ShadowAudioRecord.AudioRecordSourceProvider voice(final int rate, final long startMs, final long lengthMs) {
        return record -> new ShadowAudioRecord.AudioRecordSource() {
            long position;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, position++) {
                    long ms = position * 1000 / rate;
                    boolean speaking = ms >= startMs && ms < startMs + lengthMs;
                    double v = speaking ? 9000 * Math.sin(2 * Math.PI * 200 * position / rate)
                            + 3000 * Math.sin(2 * Math.PI * 400 * position / rate) : 60 * Math.sin(position * 0.7);
                    data[offset + i] = (short) v;
                }
                pace(size, rate);
                return size;
            }
        };
    }

    /** The animation pack counts as installed (its bundled copy is used), so the stage starts at once. */
    static void packInstalled() throws java.io.IOException {
        java.io.File dir = com.ixtenix.talkingfriends.TalkingFriendsApplication.getAssetsDirectory();
        dir.mkdirs();
        new java.io.File(dir, ".sd").createNewFile();
    }

    /** Runs the loopers until the engine listens (its pipeline exists), at most 60 s. */
    static void awaitEngine() throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end && MediaEngine.getInstance().player == null) {
            StartMain.run(100);
        }
    }

    static void pace(int samples, int rate) {
        try {
            Thread.sleep(samples * 1000L / rate);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static int zeroCrossingHz(short[] s, int rate) {
        int crossings = 0;
        for (int i = 1; i < s.length; i++) {
            if (s[i - 1] < 0 && s[i] >= 0) {
                crossings++;
            }
        }
        return (int) ((long) crossings * rate / s.length);
    }

    private final List<short[]> written = new ArrayList<short[]>();
    private final ShadowAudioTrack.OnAudioDataWrittenListener recorder = new ShadowAudioTrack.OnAudioDataWrittenListener() {
        @Override
        public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
            short[] s = new short[data.length / 2];
            ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
            synchronized (written) {
                written.add(s);
            }
        }
    };

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(recorder);
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void speechIsAnsweredPitchedUpWithMouthFrames() throws Exception {
        StartMain.setUpHost();
        TalkBackTest.packInstalled();
        ShadowAudioRecord.setSourceProvider(voice(16000, 3000, 1200));
        ShadowAudioTrack.addAudioDataListener(recorder);
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        awaitEngine();

        Set<String> mouths = new HashSet<String>();
        short[] answer = null;
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && (answer == null || mouths.size() < 2)) {
            StartMain.run(40);
            List<FrameBitmap> frames = MediaEngine.getInstance().getFrames();
            if (frames != null) {
                for (FrameBitmap frame : new ArrayList<FrameBitmap>(frames)) {
                    if (frame.getFileName().contains("tomTalk")) {
                        mouths.add(frame.getFileName());
                    }
                }
            }
            synchronized (written) {
                for (short[] s : written) {
                    if (s.length > 16000 / 2) {
                        answer = s;
                    }
                }
            }
        }
        MediaEngine me = MediaEngine.getInstance();
        try {
            java.lang.reflect.Field f = AudioPipeline.class.getDeclaredField("activeCount"), g = AudioPipeline.class.getDeclaredField("suspendDepth");
            f.setAccessible(true); g.setAccessible(true);
            java.lang.reflect.Field h = com.ixtenix.engine.audio.AudioCapture.class.getDeclaredField("pendingRequests"); h.setAccessible(true);
            System.out.println("DBG active=" + f.get(me.player) + " suspend=" + g.get(me.player) + " requests=" + h.get(me.player.processor));
        } catch (Throwable t) { t.printStackTrace(System.out); }
        System.out.println("DBG player=" + me.player + " rec=" + me.audioRecord + " state=" + com.ixtenix.state.StateMachine.getInstance().getCurrentState()
            + " written=" + written.size() + " proc=" + (me.player == null ? null : me.player.processor) + " dsp active=" + (me.player == null ? null : me.player.dsp.isActive()));
        for (Thread t : Thread.getAllStackTraces().keySet()) System.out.println("DBG thread " + t.getName() + " " + t.getState());
        controller.pause().stop().destroy();

        assertTrue("no answer was played", answer != null);
        // 200 Hz up six semitones and 15 % faster: about 325 Hz, 1.2 s of voice in about 1 s
        int hz = zeroCrossingHz(answer, 16000);
        assertTrue("answer at " + hz + " Hz", hz > 290 && hz < 360);
        assertTrue("answer of " + answer.length + " samples", answer.length < 1200 * 16);
        assertTrue("mouth frames " + mouths, mouths.size() >= 2);
    }
}
