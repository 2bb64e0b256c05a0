package com.ixtenix.superstarfree;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.audio.BeepManager;
import com.ixtenix.engine.MediaEngine;
import com.ixtenix.engine.animation.AnimationSequence;
import com.ixtenix.engine.animation.FrameBitmap;
import com.ixtenix.engine.touchzone.TapDetector;
import com.ixtenix.engine.touchzone.TouchZone;
import com.ixtenix.engine.touchzone.TouchZoneListener;
import com.ixtenix.state.State;
import com.ixtenix.state.StateMachine;
import com.ixtenix.superstarfree.stars.StarsScene;
import com.ixtenix.talkingfriends.speechanimation.AudioRendererProvider;
import com.ixtenix.talkingfriends.speechanimation.SpeechRendererProvider;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.testing.ShadowCanvasSurfaceView;
import com.ixtenix.testing.ShadowPcmAudioTrack;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The stage in Main: sound buttons and friend zones, the flip, and the friends' scenes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCanvasSurfaceView.class, ShadowPcmAudioTrack.class})
public class StageTest {

    // Byte length of every audio write seen by the shadow tracks. The list is synchronized so the
    // listener and the test thread can both touch it.
    private final List<Integer> written = Collections.synchronizedList(new ArrayList<Integer>());
    // Only the length is kept, because a whole beep is recognised by its size alone.
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> written.add(data.length);
    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void start() throws Exception {
        StartMain.setUpHost();
        // the animation pack is in: the stage starts at once
        new File(TalkingFriendsApplication.getAssetsDirectoryFor(RuntimeEnvironment.getApplication()), ".sd").createNewFile();
        // The listener is registered statically on ShadowAudioTrack, and before the activity is
        // built, so writes made during startup are counted too. stop() must remove it, or it would
        // keep collecting in later tests.
        ShadowAudioTrack.addAudioDataListener(listener);
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        StartMain.run(1000);
    }

    @After
    public void stop() {
        ShadowAudioTrack.removeAudioDataListener(listener);
        controller.pause().stop().destroy();
    }

    @Test
    public void tapsOnASoundButtonAndEachOfTwoOnTomPlayTheStarsAndABeep() throws Exception {
        TalkingFriendsApplication.setSuperstarMode(true);
        // a whole beep sequence: 8 tones and 7 gaps at 44100 Hz, 16-bit
        int beepBytes = 2 * (8 * 1764 + 7 * 4851);

        awaitStage();
        tap(main.findViewById(R.id.burp), 10, 10);
        assertStarsPlayed();
        assertTrue(awaitWritten(beepBytes));

        // Touch zones are picked out of the scene's children by type. The test expects exactly
        // four and takes the second one as Tom's.
        ViewGroup scene = (ViewGroup) main.findViewById(R.id.scene);
        List<TouchZone> zones = new ArrayList<TouchZone>();
        for (int i = 0; i < scene.getChildCount(); i++) {
            if (scene.getChildAt(i) instanceof TouchZone) {
                zones.add((TouchZone) scene.getChildAt(i));
            }
        }
        assertEquals(4, zones.size());
        TouchZone tom = zones.get(1);
        awaitStage();
        // the zone's touch ends with each tap, so the second is a tap too
        for (int i = 0; i < 2; i++) {
            // Stopping the beep player and clearing the record before each tap ensures the beep
            // found afterwards came from this tap, not from the one before.
            BeepManager.getInstance().stop();
            written.clear();
            // Taps at the zone's centre, in the scene's coordinates, since the events are
            // dispatched to the scene.
            tap(scene, (tom.getLeft() + tom.getRight()) / 2, (tom.getTop() + tom.getBottom()) / 2);
            assertStarsPlayed();
            assertTrue(awaitWritten(beepBytes));
        }
    }

    @Test
    public void theFlipButtonShowsTheOtherEightAndBack() throws Exception {
        View flip = main.findViewById(R.id.flip_button);
        tap(flip, 5, 5);
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        // After one flip, the first set of eight buttons is hidden and the other eight are shown.
        // Idling the looper for a second first lets the work posted by the flip run.
        for (int id : new int[] {R.id.tom, R.id.ginger, R.id.angela, R.id.laugh, R.id.love_you, R.id.scream, R.id.fart, R.id.burp}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
        for (int id : new int[] {R.id.music, R.id.purr, R.id.meow, R.id.whistle, R.id.cheers, R.id.cry, R.id.birthday, R.id.random}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        // the flip button ignores a tap within 600 ms of the one before
        Thread.sleep(700);
        tap(flip, 5, 5);
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Checking one button from each set is enough to see the flip undone.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tom).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.music).getVisibility());
    }

    @Test
    public void tomGetsUpFrameByFrameWhenHisToyAnswersThenStandsAndBlinks() throws Exception {
        awaitStage();
        // what the sound detector hands on when Tom's toy answers the beep
        main.setPeaks(Collections.singletonList(0));
        for (String frame : new String[] {"tomWakesUp/0001", "tomWakesUp/0002", "tomWakesUp/0003", "tomBlink/"}) {
            // Each prefix is polled only after the one before it has been seen. The three wake-up
            // frames must therefore appear in this order, followed by any blink frame.
            assertTrue(frame, drawn("animations/" + frame));
        }
    }

    @Test
    public void aQuickTapOnAZoneIsOneClickAndNoMiss() throws Exception {
        awaitStage();
        ViewGroup scene = (ViewGroup) main.findViewById(R.id.scene);
        List<TouchZone> zones = new ArrayList<TouchZone>();
        for (int i = 0; i < scene.getChildCount(); i++) {
            if (scene.getChildAt(i) instanceof TouchZone) {
                zones.add((TouchZone) scene.getChildAt(i));
            }
        }
        TouchZone tom = zones.get(1);
        final int[] clicksAndMisses = new int[2];
        // The zone's gesture is replaced by a TapDetector whose listener counts clicks in
        // clicksAndMisses[0] and misses in clicksAndMisses[1].
        tom.setGesture(new TapDetector(tom).withListener(new TouchZoneListener() {
            public void onClick() {
                clicksAndMisses[0]++;
            }

            public void onMiss() {
                clicksAndMisses[1]++;
            }
        }));
        tap(scene, (tom.getLeft() + tom.getRight()) / 2, (tom.getTop() + tom.getBottom()) / 2);
        // Half a second more lets any delayed miss fire before the counts are checked.
        StartMain.run(500);
        assertArrayEquals(new int[] {1, 0}, clicksAndMisses);
    }

    @Test
    public void aNewScreenSizeOfTheOtherAspectCentresOnBothAxes() throws Exception {
        // the 320x480 background on a narrower screen crops the sides, on a wider one top and bottom
        main.updateScreenSize(480, 800);
        // On 480x800 the ratios are 1.5 across and about 1.67 down. The expected values fit
        // scaling by the larger ratio: the background becomes about 533 wide, overhangs by 53 and
        // sits about 27 to the left. On 600x800 the ratio 1.875 across wins, so the background is
        // 900 high and sits 50 up.
        assertEquals(-27f, main.offsetX, 0f);
        assertEquals(0f, main.offsetY, 0f);
        main.updateScreenSize(600, 800);
        assertEquals(0f, main.offsetX, 0f);
        assertEquals(-50f, main.offsetY, 0f);
    }

    @Test
    public void anActionFiredEntersTheCurrentStateOnlyWhenItIsNotActive() {
        final List<String> calls = new ArrayList<String>();
        class Probe extends State {
            final String name;
            /**
             * next defaults to the probe itself, so action 1 on the second probe keeps the machine
             * in that probe.
             */
            State next = this;

            Probe(String name) {
                this.name = name;
            }

            public void onEnter(Integer action, State fromState) {
                super.onEnter(action, fromState);
                calls.add("enter " + name);
            }

            public void onExit(Integer action, State toState) {
                super.onExit(action, toState);
                calls.add("exit " + name);
            }

            public State resolveState(int action) {
                // Only action 1 leaves the probe; every other action resolves to the same state.
                return action == 1 ? next : this;
            }

            public AudioRendererProvider getAudioRendererProvider() {
                return null;
            }

            public SpeechRendererProvider getSpeechRendererProvider() {
                return null;
            }

            public AnimationSequence getEngineModel() {
                return null;
            }
        }
        Probe first = new Probe("first");
        first.next = new Probe("second");
        StateMachine machine = new StateMachine();
        machine.setState(first);
        // Actions -1 and -2 both resolve to first. The expected list holds a single "enter first",
        // so firing into the state that is already active must not enter it again.
        machine.fireAction(-1);
        machine.fireAction(-2);
        // Action 1 resolves to second, so first is exited before second is entered.
        machine.fireAction(1);
        assertEquals(Arrays.asList("enter first", "exit first", "enter second"), calls);
    }

    /** A screen shown over the stage at startup pauses it until it closes; waits up to 10 s. */
    private void awaitStage() throws InterruptedException {
        // 200 rounds of 50 ms make up the 10 s limit. The loop stops as soon as main.paused turns
        // false.
        for (int i = 0; i < 200 && main.paused; i++) {
            StartMain.run(50);
        }
        assertTrue(!main.paused);
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both events share the same down time, so they form one gesture, with the up event 50 ms
        // later. The coordinates are relative to the view that receives the events.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Whether a frame whose file starts with the prefix is drawn on the surface within 10 s. */
    private static boolean drawn(String prefix) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            List<FrameBitmap> frames = MediaEngine.getInstance().getFrames();
            if (frames != null) {
                // A copy is scanned, so the engine can change its list without disturbing the
                // loop.
                for (FrameBitmap frame : new ArrayList<FrameBitmap>(frames)) {
                    if (frame.getFileName().startsWith(prefix)) {
                        return true;
                    }
                }
            }
            StartMain.run(50);
        }
        return false;
    }

    /**
     * The stars join the animation on the surface and end after their last frame. (A loaded host
     * draws only the frames it keeps up with, so each frame is checked as taken, not as drawn.)
     */
    private static void assertStarsPlayed() throws InterruptedException {
        AnimationSequence stars = null;
        // the tap adds the stars at once; the looper runs only if they are not found yet
        for (int i = 0; i < 200 && stars == null; i++) {
            if (i > 0) {
                StartMain.run(50);
            }
            List<FrameBitmap> frames = MediaEngine.getInstance().getFrames();
            // The stars are looked for among the children of the sequence that owns the first
            // frame on the surface. This relies on at least one frame already being there.
            for (AnimationSequence child : new ArrayList<AnimationSequence>(frames.get(0).owner.getChildren())) {
                if (child instanceof StarsScene) {
                    stars = child;
                }
            }
        }
        assertTrue(stars != null);
        // The stars sequence must end by itself within about 10 s.
        for (int i = 0; i < 200 && !stars.cancelled; i++) {
            StartMain.run(50);
        }
        assertTrue(stars.cancelled);
        // The final index must be the last frame, showing the stars ran to their end rather than
        // being cut off early.
        assertEquals(stars.getFrames().size() - 1, stars.frameIndex);
    }

    /** Whether a write of the given size reaches an audio track within 10 s. */
    private boolean awaitWritten(int bytes) throws InterruptedException {
        // Any write of exactly this size counts, including one made before this method was called.
        for (int i = 0; i < 200 && !written.contains(bytes); i++) {
            StartMain.run(50);
        }
        return written.contains(bytes);
    }
}
