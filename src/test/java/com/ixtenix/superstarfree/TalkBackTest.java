package com.ixtenix.superstarfree;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;

import com.ixtenix.engine.MediaEngine;
import com.ixtenix.engine.animation.FrameBitmap;
import com.ixtenix.engine.audio.ShadowMarkerAudioTrack;
import com.ixtenix.testing.ShadowCanvasSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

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

    /** A microphone in real time: a quiet room where every 5 s a 200 Hz voice speaks from start for length ms. */
    /** Robolectric asks for the source on every read: each recorder keeps its own. */
    static ShadowAudioRecord.AudioRecordSourceProvider perRecord(final Function<AudioRecord, ShadowAudioRecord.AudioRecordSource> make) {
        final Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> sources = new IdentityHashMap<AudioRecord, ShadowAudioRecord.AudioRecordSource>();
        return record -> {
            synchronized (sources) {
                return sources.computeIfAbsent(record, make);
            }
        };
    }

    static ShadowAudioRecord.AudioRecordSourceProvider voice(final int rate, final long startMs, final long lengthMs) {
        return perRecord(record -> new ShadowAudioRecord.AudioRecordSource() {
            long position;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, position++) {
                    long ms = position * 1000 / rate;
                    boolean speaking = ms % 5000 >= startMs && ms % 5000 < startMs + lengthMs;
                    double v = speaking ? 9000 * Math.sin(2 * Math.PI * 200 * position / rate)
                            + 3000 * Math.sin(2 * Math.PI * 400 * position / rate) : 60 * Math.sin(position * 0.7);
                    data[offset + i] = (short) v;
                }
                pace(size, rate);
                return size;
            }
        });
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
            if (format.getSampleRate() != 16000) {
                return;
            }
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
            if (System.currentTimeMillis() % 1000 < 45) {
                System.out.println("DBG dsp active=" + MediaEngine.getInstance().player.dsp.isActive() + " fin=" + MediaEngine.getInstance().player.dsp.isFinished() + " out=" + MediaEngine.getInstance().player.dsp.getOutputLength() + " writes=" + written.size());
            }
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
        controller.pause().stop().destroy();

        assertTrue("no answer was played", answer != null);
        // 200 Hz up six semitones and 15 % faster: about 325 Hz, 1.2 s of voice in about 1 s
        int hz = zeroCrossingHz(answer, 16000);
        assertTrue("answer at " + hz + " Hz", hz > 290 && hz < 360);
        assertTrue("answer of " + answer.length + " samples", answer.length < 1200 * 16);
        assertTrue("mouth frames " + mouths, mouths.size() >= 2);
    }
}
