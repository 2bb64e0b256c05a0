/*
 * Two start-up checks on Main under Robolectric. The first waits, by wall-clock deadline, for the
 * scene view to become visible, then checks that the first eight sound buttons are shown and the
 * second eight are present but invisible. The second creates an empty .sd file in the assets
 * directory and shows the scene manager between start and resume, before the stage starts. It then
 * resumes the activity and counts TouchZone children of the scene to check that the zones are
 * added only once.
 */
package com.ixtenix.superstarfree;

import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import com.ixtenix.engine.touchzone.TouchZone;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.testing.ShadowCanvasSurfaceView;
import com.ixtenix.testing.ShadowPcmAudioTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCanvasSurfaceView.class, ShadowPcmAudioTrack.class})
public class MainTest {

    // Each of these buttons must be VISIBLE once the stage is up.
    private static final int[] FIRST_SET = {R.id.tom, R.id.ginger, R.id.angela, R.id.laugh,
            R.id.love_you, R.id.scream, R.id.fart, R.id.burp};
    // These must be INVISIBLE rather than GONE, so they still take their place in the layout.
    private static final int[] SECOND_SET = {R.id.music, R.id.purr, R.id.meow, R.id.whistle,
            R.id.cheers, R.id.cry, R.id.birthday, R.id.random};

    @Test
    public void startShowsTheFirstEightSoundButtons() throws Exception {
        StartMain.setUpHost();
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        // the first start fetches the animation pack before the stage comes up
        long end = System.currentTimeMillis() + 60000;
        // The loop ends at the deadline even if the scene never appears; the final visibility
        // assertion then catches that.
        while (main.findViewById(R.id.scene).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            StartMain.run(200);
        }
        for (int id : FIRST_SET) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        for (int id : SECOND_SET) {
            assertEquals(View.INVISIBLE, main.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.scene).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void theRecorderSceneShownBeforeTheStageStartsAddsItsZonesOnce() throws Exception {
        StartMain.setUpHost();
        new File(TalkingFriendsApplication.getAssetsDirectoryFor(RuntimeEnvironment.getApplication()), ".sd").createNewFile();
        // Only create and start run here, so show() below happens before the stage starts at
        // resume.
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).create().start();
        Main main = controller.get();
        main.getSceneManager().show();
        // the stage starts at resume and enters the scenes
        controller.postCreate(null).resume().visible();
        StartMain.run(1000);
        ViewGroup scene = (ViewGroup) main.findViewById(R.id.scene);
        int zones = 0;
        for (int i = 0; i < scene.getChildCount(); i++) {
            if (scene.getChildAt(i) instanceof TouchZone) {
                zones++;
            }
        }
        // Four zones are expected; adding the zones a second time would raise the count above
        // four.
        assertEquals(4, zones);
        controller.pause().stop().destroy();
    }
}
