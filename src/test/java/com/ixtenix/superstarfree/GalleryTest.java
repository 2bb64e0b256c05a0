/*
 * Runs Main against the gallery data served by StandInServer. startSynced waits for the sync, and
 * the gallery manager's top list reaching the expected size shows that the lists have arrived; the
 * gallery view is then driven by taps. The first test reads the rows' text, switches lists, opens
 * a video, rates one, reports another with a held touch and closes the gallery, then checks what
 * reached GridHandlers and the saved files. The second test starts from a truncated blacklist file
 * plus one added long video. GridHandlers.reset runs before each test so votes and reports never
 * carry over.
 */
package com.ixtenix.superstarfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.gui.view.videosharinggallery.VideoSharingGallery;
import com.ixtenix.talkingfriends.gui.view.videosharinggallery.VideoSharingGalleryManager;
import com.ixtenix.testing.ShadowCanvasSurfaceView;
import com.ixtenix.testing.ShadowPcmAudioTrack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.GridHandlers;

import static com.ixtenix.superstarfree.GridTest.tap;
import static com.ixtenix.superstarfree.GridTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video sharing gallery, in Main with the lists the sync stored from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCanvasSurfaceView.class, ShadowPcmAudioTrack.class})
public class GalleryTest {

    // Set only once a test builds Main, so stop skips tests that failed before that point.
    private ActivityController<Main> controller;

    @Before
    public void serve() throws Exception {
        StartMain.setUpHost();
        GridHandlers.reset();
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    // Reads a row's child by id as a TextView; this throws if the id is absent or names another
    // view type.
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void galleryListsPlaysRatesAndReports() throws Exception {
        controller = Robolectric.buildActivity(Main.class);
        Main main = GridTest.startSynced(controller);
        // After reset, the server's videos fill the top list with two entries.
        waitFor(() -> VideoSharingGalleryManager.getInstance().getTopList().size() == 2);

        VideoSharingGallery gallery = main.getGalleryView();
        assertTrue(gallery.show());
        // Half a second of looper time lets the rows lay out before getChildAt is used.
        waitFor(500);

        // Top: the most liked first; 30 up, 10 down is 75%, 75 s is 1:15; 2 up, 1 down is 66%
        ListView top = gallery.getTopList();
        assertEquals(2, top.getAdapter().getCount());
        View first = top.getChildAt(0);
        assertEquals("Stage show", text(first, R.id.videoGalleryObjectTitle));
        assertEquals("75%", text(first, R.id.videoGalleryObjectThumbUpCount));
        assertEquals("1:15", text(first, R.id.videoGalleryObjectDuration));
        View second = top.getChildAt(1);
        // The percentage is rounded down: 2 of 3 votes is 66.7%, shown as 66%.
        assertEquals("66%", text(second, R.id.videoGalleryObjectThumbUpCount));
        assertEquals("2:05", text(second, R.id.videoGalleryObjectDuration));

        // New: no votes leaves the percentage hidden
        tap(main.findViewById(R.id.videoGalleryNewButton));
        assertEquals(View.VISIBLE, gallery.getNewList().getVisibility());
        // Rows of the new list are built directly through the adapter instead of being read as
        // laid-out children.
        View fresh = gallery.getNewList().getAdapter().getView(0, null, gallery.getNewList());
        assertEquals("First song", text(fresh, R.id.videoGalleryObjectTitle));
        assertEquals(View.GONE, fresh.findViewById(R.id.videoGalleryObjectThumbUpCount).getVisibility());
        assertEquals("0:42", text(fresh, R.id.videoGalleryObjectDuration));
        // Liked: empty until something is rated up
        tap(main.findViewById(R.id.videoGalleryThumbsUpImageButton));
        assertEquals(0, gallery.getMyList().getAdapter().getCount());
        tap(main.findViewById(R.id.videoGalleryTopButton));

        // a tap opens the video in the YouTube app and pings its click URL
        first.performClick();
        // The video is started for a result, so it is read with getNextStartedActivityForResult;
        // the data is "vnd.youtube:" followed by the video id.
        assertEquals("vnd.youtube:vidTop1", shadowOf(main).getNextStartedActivityForResult().intent.getDataString());
        // The click URL's ping reaches the server asynchronously, so its count is polled.
        waitFor(() -> GridHandlers.video("vidTop1").clicks == 1);

        tap(first.findViewById(R.id.videoGalleryObjectButtonRateUp));
        // Rating a video up puts it first in the manager's own list.
        assertEquals("vidTop1", VideoSharingGalleryManager.getInstance().getMyList().get(0).getVideoId());

        // reporting takes a 3 s hold and a yes (on the row shown now: rating rebuilt the rows)
        waitFor(300);
        // Row 1 of the rebuilt list is vidTop2, the video whose report count is checked below.
        View report = top.getChildAt(1).findViewById(R.id.videoGalleryObjectButtonReport);
        View.OnTouchListener hold = shadowOf(report).getOnTouchListener();
        // Keeps the dialog showing now, so the wait below can tell when the report's confirmation
        // dialog replaces it.
        AlertDialog startup = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        long now = SystemClock.uptimeMillis();
        hold.onTouch(report, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // 3.3 s pass between the down and up events, both in real time and in the event times,
        // just past the 3 s hold.
        Thread.sleep(3300);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != startup);
        hold.onTouch(report, MotionEvent.obtain(now, now + 3300, MotionEvent.ACTION_UP, 1, 1, 0));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(200);
        // The reported video leaves the top list at once, leaving one row.
        assertEquals(1, gallery.getTopList().getAdapter().getCount());

        // closing posts the report events and saves the lists and the blacklist
        tap(main.findViewById(R.id.videoGalleryCloseButton));
        waitFor(() -> !GridHandlers.reportEvents.isEmpty());
        // Thirty earlier votes plus this test's rating make 31.
        assertEquals(31, GridHandlers.video("vidTop1").thumbsUp);
        assertEquals(1, GridHandlers.video("vidTop2").reports);
        // Another second lets the list and blacklist files finish saving before they are read.
        waitFor(1000);
        assertTrue(Util.readFile(main, "galleryBlacklist").contains("vidTop2"));
        assertTrue(Util.readFile(main, "myGalleryList").contains("vidTop1"));
    }

    @Test
    public void galleryOpensOverACutBlacklistAndShowsAnHourLongVideosMinutes() throws Exception {
        // the blacklist file was cut short when it was last saved
        Util.saveToFile(RuntimeEnvironment.getApplication(), "galleryBlacklist", "[\"vidTop");
        GridHandlers.videos.add(new GridHandlers.Video("vidLong", "Long show", "All the songs", "tomfan", 3725, 10, 40, 0, false));
        controller = Robolectric.buildActivity(Main.class);
        Main main = GridTest.startSynced(controller);
        // The added video joins the two served by default, giving three in the top list.
        waitFor(() -> VideoSharingGalleryManager.getInstance().getTopList().size() == 3);

        VideoSharingGallery gallery = main.getGalleryView();
        assertTrue(gallery.show());
        waitFor(500);
        // the most liked first: 3725 s is 62:05
        View first = gallery.getTopList().getChildAt(0);
        assertEquals("Long show", text(first, R.id.videoGalleryObjectTitle));
        assertEquals("62:05", text(first, R.id.videoGalleryObjectDuration));
    }
}
