package com.ixtenix.superstarfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.testing.ShadowCanvasSurfaceView;
import com.ixtenix.testing.ShadowPcmAudioTrack;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.AssetPackHandlers;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCanvasSurfaceView.class, ShadowPcmAudioTrack.class})
public class AssetDownloadTest {

    @Test
    public void firstStartResumesTheAnimationPackUnpacksItAndTheStageTakesIt() throws Exception {
        StartMain.setUpHost();
        // the device: mounted storage with room to spare
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Block count, free blocks and available blocks, all 100000.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // a clean data directory, but an earlier start left a quarter of the pack; this start's
        // download is cut at half of it
        File dir = TalkingFriendsApplication.getAssetsDirectoryFor(RuntimeEnvironment.getApplication());
        byte[] pack = AssetPackHandlers.pack();
        // For a 1000-byte pack, quarter is 250 and half is 500. The cut falls 250 bytes into this
        // start's download.
        int quarter = pack.length / 4;
        int half = pack.length / 2;
        // The partial archive left by the earlier start, under the name the download resumes.
        Files.write(new File(dir, "superstar.tar.lzma").toPath(), Arrays.copyOf(pack, quarter));
        // The next pack response stops after this many bytes, so the file then ends at half.
        AssetPackHandlers.cutNextPackAfter = half - quarter;
        // Only requests made by this start are checked below.
        int requestsBefore = StandInServer.get().received.size();
        // ".sd" marks an installed pack, and it is not there yet.
        assertFalse(new File(dir, ".sd").exists());

        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        // rawWidth stays 0 until the stage is scaled. The wait is at most 200 rounds of 100 ms.
        for (int i = 0; i < 200 && main.rawWidth == 0; i++) {
            StartMain.run(100);
        }

        assertTrue(new File(dir, ".sd").exists());
        assertTrue(new File(dir, "animations/tomBlink/0000.png").exists());
        // The archive is removed once unpacked.
        assertFalse(new File(dir, "superstar.tar.lzma").exists());
        List<StandInServer.Request> requests = StandInServer.get().received;
        List<List<String>> ranges = new ArrayList<List<String>>();
        for (StandInServer.Request r : requests.subList(requestsBefore, requests.size())) {
            if (r.path.endsWith(".tar.lzma")) {
                ranges.add(r.headers.get("Range"));
            }
        }
        // asked from the quarter on, then, in the same run, from the cut on, one range each
        assertEquals(List.of(List.of("bytes=" + quarter + "-"), List.of("bytes=" + half + "-")), ranges);
        // the stage is scaled to the unpacked background (without ".sd" it is left unscaled)
        assertTrue(main.rawWidth > 0);
        controller.pause().stop().destroy();
    }
}
