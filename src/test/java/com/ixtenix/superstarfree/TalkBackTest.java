/*
 * Feeds a synthetic voice to the shadowed microphone and checks the app's spoken answer. Writes to
 * 16 kHz tracks are collected, and the voiced stretch of the answer is measured for pitch and
 * length, while Tom's talking frames are gathered from the media engine. Two more tests check the
 * parts directly. A sound buffer played twice must stop its first track and release the pipeline's
 * hold. The SoundProcessor's output must end at the same length whether it is read whole or in
 * chunks.
 */
package com.ixtenix.superstarfree;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.ixtenix.engine.MediaEngine;
import com.ixtenix.engine.animation.FrameBitmap;
import com.ixtenix.engine.audio.AudioPipeline;
import com.ixtenix.engine.audio.PcmSoundBuffer;
import com.ixtenix.engine.audio.ShadowMarkerAudioTrack;
import com.ixtenix.engine.pitch.SoundProcessor;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.testing.ShadowCanvasSurfaceView;

import java.lang.reflect.Field;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Talk back: speech fed to the microphone is answered pitched up, with moving mouth frames. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCanvasSurfaceView.class, ShadowMarkerAudioTrack.class})
public class TalkBackTest {

    /** A quiet room where every 5 s a 200 Hz voice speaks from 3 s on for 1.2 s, in real time. */
    static ShadowAudioRecord.AudioRecordSourceProvider voice() {
        // Each opened record gets its own position, counted in samples at 16000 a second. ms is
        // the time within the 5 s cycle.
        return AudioHost.perRecord(record -> new ShadowAudioRecord.AudioRecordSource() {
            long position;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, position++) {
                    long ms = position * 1000 / 16000 % 5000;
                    // The voice is a 200 Hz tone of amplitude 9000 plus its 400 Hz overtone at
                    // 3000, together at most 12000. The quiet in between is an amplitude-60
                    // wobble, far below the 8000 threshold the test trims by.
                    data[offset + i] = (short) (ms >= 3000 && ms < 4200 ? 9000 * Math.sin(2 * Math.PI * 200 * position / 16000)
                            + 3000 * Math.sin(2 * Math.PI * 400 * position / 16000) : 60 * Math.sin(position * 0.7));
                }
                AudioHost.pace(size, 16000);
                return size;
            }
        });
    }

    private final List<short[]> written = new ArrayList<short[]>();
    private final ShadowAudioTrack.OnAudioDataWrittenListener recorder = new ShadowAudioTrack.OnAudioDataWrittenListener() {
        @Override
        public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
            // Only writes to 16 kHz tracks are kept, so sounds at other sample rates never count
            // as answers.
            if (format.getSampleRate() != 16000) {
                return;
            }
            short[] s = new short[data.length / 2];
            // The bytes are 16-bit little-endian samples and are turned back into shorts here.
            ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
            // Writes are added, and later scanned, under the list's own lock.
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
        AudioHost.packInstalled();
        ShadowAudioRecord.setSourceProvider(voice());
        ShadowAudioTrack.addAudioDataListener(recorder);
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        AudioHost.awaitEngine();

        Set<String> mouths = new HashSet<String>();
        short[] answer = null;
        long end = System.currentTimeMillis() + 15000;
        // Polls every 40 ms for up to 15 s, until there is an answer and at least two different
        // talking frames have been seen.
        while (System.currentTimeMillis() < end && (answer == null || mouths.size() < 2)) {
            StartMain.run(40);
            List<FrameBitmap> frames = MediaEngine.getInstance().getFrames();
            for (FrameBitmap frame : frames == null ? new ArrayList<FrameBitmap>() : new ArrayList<FrameBitmap>(frames)) {
                if (frame.getFileName().contains("tomTalk")) {
                    mouths.add(frame.getFileName());
                }
            }
            synchronized (written) {
                for (short[] s : written) {
                    // A write of more than 8000 samples (half a second) is taken as the answer;
                    // the last such write seen wins.
                    if (s.length > 16000 / 2) {
                        answer = s;
                    }
                }
            }
        }
        controller.pause().stop().destroy();

        assertTrue("no answer was played", answer != null);
        // the voiced part (the answer keeps some of the quiet after it): 200 Hz up six semitones
        // and 15 % faster is about 325 Hz, and 1.2 s of voice last about 1 s
        int first = 0, last = answer.length - 1;
        // Trimming to the first and last sample of magnitude 8000 or more drops the quiet around
        // the voice, which never rises above 60.
        while (first < last && Math.abs(answer[first]) < 8000) {
            first++;
        }
        while (last > first && Math.abs(answer[last]) < 8000) {
            last--;
        }
        int crossings = 0;
        for (int i = first + 1; i <= last; i++) {
            // Counts rising zero crossings, one per cycle. For example, 325 Hz over 16700 samples
            // gives about 339 crossings.
            crossings += answer[i - 1] < 0 && answer[i] >= 0 ? 1 : 0;
        }
        int hz = (int) (crossings * 16000L / (last - first + 1));
        // 200 × 2^(6/12) ≈ 283 Hz, and × 1.15 ≈ 325 Hz, which falls inside the 290 to 360 bound.
        assertTrue("answer at " + hz + " Hz", hz > 290 && hz < 360);
        // 1.2 s is 19200 samples; 15 % faster gives about 16700. The voiced span must therefore be
        // over 14000 and under 19200 samples.
        assertTrue("voice of " + (last - first + 1) + " samples", last - first + 1 > 14000 && last - first + 1 < 1200 * 16);
        assertTrue("mouth frames " + mouths, mouths.size() >= 2);
    }

    /** A sound played again before its end replaces its track, and at its end the microphone is given back. */
    @Test
    public void aSoundPlayedTwiceGivesTheMicrophoneBackAtItsEnd() throws Exception {
        StartMain.setUpHost();
        AudioHost.packInstalled();
        ShadowAudioRecord.setSourceProvider(voice());
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        AudioHost.awaitEngine();
        StartMain.run(1000);
        // The sound is played twice in a row. The first track's state is read right after the
        // second play, before any looper work, and must already be stopped.
        PcmSoundBuffer sound = new PcmSoundBuffer(new short[1600], 1600);
        sound.play();
        AudioTrack first = sound.track;
        sound.play();
        int firstState = first.getPlayState();
        StartMain.run(500);
        // suspendDepth is read by reflection from the engine's pipeline after 500 ms. A value of 0
        // means every hold the two plays took has been released.
        Field holds = AudioPipeline.class.getDeclaredField("suspendDepth");
        holds.setAccessible(true);
        int held = holds.getInt(MediaEngine.getInstance().player);
        controller.pause().stop().destroy();
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, firstState);
        assertEquals(0, held);
    }

    /** The pitched-up take read in chunks, each from where the last one ended, ends where a whole read ends. */
    @Test
    public void aTakeReadInChunksEndsWhereAWholeReadEnds() throws Exception {
        StartMain.setUpHost();
        // Only create() is run, which is enough for the engine config the processor is built from.
        Robolectric.buildActivity(Main.class).create();
        SoundProcessor dsp = new SoundProcessor(TalkingFriendsApplication.getEngineConfig(), 16000 * 15, 16000 * 2 / 10, 16000);
        // a quiet room, 1.2 s of voice, then quiet until the take ends
        short[] block = new short[1600];
        // Blocks 5 to 16 carry the tone: 12 × 1600 = 19200 samples, or 1.2 s at 16000 a second. At
        // most 60 blocks (6 s) are fed, and feeding stops once the processor reports it is
        // finished.
        for (int b = 0, position = 0; b < 60 && !dsp.isFinished(); b++) {
            for (int i = 0; i < block.length; i++, position++) {
                block[i] = (short) (b >= 5 && b < 17 ? 9000 * Math.sin(2 * Math.PI * 200 * position / 16000) : 60 * Math.sin(position * 0.7));
            }
            dsp.process(block, block.length);
        }
        assertTrue(dsp.isFinished());
        int length = dsp.readOutput(new short[dsp.getOutputLength()], 0, dsp.getOutputLength());
        // A second whole read returns the same length, so reading does not consume the output.
        assertEquals(length, dsp.readOutput(new short[dsp.getOutputLength()], 0, dsp.getOutputLength()));

        short[] chunk = new short[1600];
        int read = 0;
        // Each call starts at read, where the last chunk ended. The call limit of length/1600 + 2
        // stops the loop even if reads never return 0.
        for (int n, calls = 0; calls <= length / chunk.length + 2 && (n = dsp.readOutput(chunk, read, chunk.length)) > 0; calls++) {
            read += n;
        }
        assertEquals(length, read);
    }
}
