/*
 * Records the stage with VideoRecorder and checks the result: the cached PCM sound, the MP4 tracks
 * read with jcodec, replay in AnimationPlayer, the recorder counter tray, and how sound buffers
 * hand out 100 ms chunks. record builds Main in superstar mode and starts recording. After one
 * second it changes state to make the tap, stops at about three seconds, and polls until the
 * recorder is idle and the output file exists. tearDown destroys the activity only if the test
 * built one.
 */
package com.ixtenix.superstarfree;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.ixtenix.engine.MediaEngine;
import com.ixtenix.engine.ShadowRgb565Bitmap;
import com.ixtenix.engine.VideoRecorder;
import com.ixtenix.engine.audio.PcmSoundBuffer;
import com.ixtenix.engine.audio.ShadowMarkerAudioTrack;
import com.ixtenix.engine.audio.WavSound;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.activity.AnimationPlayer;
import com.ixtenix.talkingfriends.events.EventBus;
import com.ixtenix.talkingfriends.gui.RecorderCounterView;
import com.ixtenix.testing.ShadowCanvasSurfaceView;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Record the stage with a tap, encode it, replay it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCanvasSurfaceView.class, ShadowMarkerAudioTrack.class, ShadowRgb565Bitmap.class})
public class RecorderTest {

    // Stays null when a test fails before building an activity, which is why tearDown checks it.
    private ActivityController<Main> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Records about three seconds with a tap at one second; returns the recorder once the video is written. */
    private VideoRecorder record() throws Exception {
        StartMain.setUpHost();
        AudioHost.packInstalled();
        // superstar mode: taps beep
        TalkingFriendsApplication.setSuperstarMode(true);
        controller = Robolectric.buildActivity(Main.class).setup();
        AudioHost.awaitEngine();
        StartMain.run(500);
        VideoRecorder recorder = MediaEngine.getInstance().getScheduler();
        recorder.toggleRecording();
        StartMain.run(1000);
        // Done one StartMain.run(1000) after recording starts; this is the tap at one second
        // described above.
        Main.getStateMachine().changeState(14);
        StartMain.run(2000);
        recorder.toggleRecording();
        long end = System.currentTimeMillis() + 60000;
        // Waits until encoding has finished and the file is written, or until 60 seconds have
        // passed; a timeout does not fail here.
        while (System.currentTimeMillis() < end && (recorder.isRunning() || !new File(recorder.getOutput().getFile()).exists())) {
            StartMain.run(200);
        }
        return recorder;
    }

    @Test
    public void recordingIsEncodedWithMatchingFramesAndSound() throws Exception {
        VideoRecorder recorder = record();
        int frames = recorder.getFrameCount();
        // The audio is expected to last frames / 10 seconds, so a frame is 100 ms. About three
        // seconds gives about 30 frames, and the 25 to 45 range allows for timing slack.
        assertTrue("recorded " + frames + " frames", frames >= 25 && frames <= 45);

        // the tap's sound is mixed from its frame on: the chunks before it are silent
        File pcm = new File(TalkingFriendsApplication.getAssetsDirectoryFor(TalkingFriendsApplication.getMainProxy()), ".videoCache/sound.pcm");
        byte[] sound = new byte[(int) pcm.length()];
        RandomAccessFile in = new RandomAccessFile(pcm, "r");
        in.readFully(sound);
        in.close();
        // 16000 samples per second gives 1600 samples per 100 ms frame, at 2 bytes each. For
        // example, 30 frames give 30 * 16000 / 10 * 2 = 96000 bytes; the division is exact because
        // 16000 is a multiple of 10.
        assertEquals(frames * 16000 / 10 * 2, sound.length);
        int firstLoud = -1;
        for (int i = 0; i < sound.length && firstLoud < 0; i += 2) {
            // Rebuilds a little-endian 16-bit sample: the low byte is masked to 0 to 255, and the
            // shifted high byte keeps the sign.
            if (Math.abs((short) ((sound[i] & 0xff) | (sound[i + 1] << 8))) > 1000) {
                // Converts the byte offset to a chunk index. For example, byte 32000 is sample
                // 16000, which is chunk 10, the chunk at one second.
                firstLoud = i / 2 / 1600;
            }
        }
        // A tap at one second falls in chunk 10; the 8 to 14 window allows for timing slack.
        assertTrue("first sound in chunk " + firstLoud, firstLoud >= 8 && firstLoud <= 14);

        SeekableByteChannel channel = NIOUtils.readableChannel(new File(recorder.getOutput().getFile()));
        MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(channel);
        DemuxerTrackMeta video = demuxer.getVideoTrack().getMeta();
        DemuxerTrackMeta audio = demuxer.getAudioTracks().get(0).getMeta();
        channel.close();
        // video frames trail the mixed sound by five 100 ms frames
        assertEquals(frames - 5, video.getTotalFrames());
        assertEquals(frames / 10.0, audio.getTotalDuration(), 0.01);
        // The 0.5 seconds matches the five 100 ms frames by which the video trails the sound.
        assertEquals(video.getTotalDuration() + 0.5, audio.getTotalDuration(), 0.05);
    }

    @Test
    public void replayDrawsTheRecordedFrames() throws Exception {
        record();
        ActivityController<AnimationPlayer> player = Robolectric.buildActivity(AnimationPlayer.class).setup();
        // The shadowed SurfaceView's holder counts the frames drawn in posted.
        ShadowCanvasSurfaceView.BitmapHolder holder = (ShadowCanvasSurfaceView.BitmapHolder) ((SurfaceView) player.get().findViewById(R.id.surface)).getHolder();
        StartMain.run(2000);
        assertTrue("replay drew " + holder.posted + " frames", holder.posted >= 10);
        player.pause().stop().destroy();
    }

    @Test
    public void counterTrayUsesTheFramesAndThresholdItIsGiven() throws Exception {
        controller = InfoScreenTest.startMain();
        Main main = controller.get();
        EventBus bus = new EventBus();
        // frames 1 and 2 swapped, and a threshold of 3
        new RecorderCounterView(main, bus, R.drawable.button_rec2, R.drawable.button_rec1, R.drawable.button_rec0,
                3, R.drawable.record_tray, R.anim.recorder_counter_slide_down, 0);
        // Counts 5 and 4 are above the threshold of 3, so the tray stays invisible until the count
        // reaches 3.
        for (int count = 5; count >= 4; count--) {
            // Counts are fired as strings; a null payload is fired further down.
            bus.fire(-100, "" + count);
        }
        assertEquals(View.INVISIBLE, main.findViewById(R.id.recorderCounterView).getVisibility());
        for (int count = 3; count >= 1; count--) {
            bus.fire(-100, "" + count);
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.recorderCounterView).getVisibility());
        ImageView button = main.findViewById(R.id.recorderButton);
        // With the drawables passed in this order, the last count of 1 shows button_rec1 and a
        // null event shows button_rec2.
        assertEquals(R.drawable.button_rec1, shadowOf(button.getDrawable()).getCreatedFromResId());
        bus.fire(-100, null);
        assertEquals(R.drawable.button_rec2, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    /** The recording's sound is mixed from 100 ms chunks: of a sound in memory, of a loop, of a fade. */
    @Test
    public void soundChunksGoOnThroughTheSamplesLoopsAndFades() throws Exception {
        StartMain.setUpHost();
        AudioHost.packInstalled();
        controller = Robolectric.buildActivity(Main.class).setup();
        AudioHost.awaitEngine();
        // Sample n holds n + 1, so each value tells its position: index 1600 holds 1601.
        short[] ramp = new short[4000];
        for (int i = 0; i < ramp.length; i++) {
            ramp[i] = (short) (i + 1);
        }
        // a sound made from samples in memory keeps them from chunk to chunk
        WavSound memory = new WavSound(ramp.clone());
        memory.nextChunk();
        // The first chunk covers samples 0 to 1599, so the second starts at index 1600, which
        // holds 1601.
        assertEquals(1601, memory.nextChunk()[0]);

        // a loop over samples 1000 to 3000: the chunk that crosses its end goes on at 1000, the next one after that
        PcmSoundBuffer loop = new PcmSoundBuffer(ramp, ramp.length);
        loop.loopStart = 1000;
        loop.loopEnd = 3000;
        loop.enableLoop();
        // The first chunk covers indices 0 to 1599. The crossing chunk starts at 1600, so its
        // entry 1399 is index 2999, value 3000, the last sample before loopEnd. Entry 1400 jumps
        // back to index 1000, value 1001, and the remaining 200 entries reach index 1199, so the
        // next chunk starts at value 1201.
        loop.nextChunk();
        short[] crossing = loop.nextChunk();
        assertEquals(3000, crossing[1399]);
        assertEquals(1001, crossing[1400]);
        assertEquals(1201, loop.nextChunk()[0]);

        // a fade takes the volume down step by step
        short[] loud = new short[16000];
        Arrays.fill(loud, (short) 10000);
        PcmSoundBuffer fading = new PcmSoundBuffer(loud, loud.length);
        // Each chunk is expected to be 500 lower than the one before, from 10000 down to 9500 and
        // then 9000, within 1.
        fading.fadeOut();
        assertEquals(9500, fading.nextChunk()[0], 1);
        assertEquals(9000, fading.nextChunk()[0], 1);
    }
}
