/*
 * Tests Main's server sync and what it feeds: the more-apps grid and its pages, the update banner,
 * news, the HTML grid, a promo view and the grid's scroll thread, all against StandInServer with
 * answers set through GridHandlers. startSynced, waitFor and tap are shared helpers that
 * GalleryTest also uses. waitFor alternates 100 ms of main-looper time with 50 ms of real sleep,
 * so both background threads and work posted to the paused looper move forward. Each test resets
 * GridHandlers first, and stop destroys the last activity built.
 */
package com.ixtenix.superstarfree;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.funnetworks.grid.O7Gallery;
import com.ixtenix.funnetworks.news.NewsController;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.gui.view.PromoView;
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

import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import standin.GridHandlers;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Server sync, more-apps grid, news and update banner, in Main with the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCanvasSurfaceView.class, ShadowPcmAudioTrack.class})
public class GridTest {

    // Holds the activity under test; a test that rebuilds Main replaces it, and stop destroys only
    // the one held here.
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

    /** Starts Main and runs its loopers until the sync has stored the server's answer. */
    static Main startSynced(ActivityController<Main> controller) throws Exception {
        Main main = controller.setup().get();
        // A stored download time alone is not enough: the grid button must also be enabled before
        // a test opens the grid.
        waitFor(() -> main.getSharedPreferences("prefs", 0).getLong("lastGridDownload", 0) > 0
                && main.getGridManager().getGridUi().isButtonEnabled());
        // An extra half second for work posted after the sync finished.
        waitFor(500);
        return main;
    }

    private Main startSynced() throws Exception {
        controller = Robolectric.buildActivity(Main.class);
        return startSynced(controller);
    }

    /** Runs the main looper's clock on for about the given time. */
    static void waitFor(long millis) throws InterruptedException {
        // The deadline is wall-clock time, but each pass also moves the looper clock by 100 ms, so
        // the looper runs ahead of real time.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Fails with "timed out" after 20 s of real time. The condition is checked before each
        // step, so a condition that already holds returns at once without running the looper.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    static void tap(View view) {
        // Calls the view's touch listener directly instead of dispatching an event, so the view
        // must have an OnTouchListener set; without one this throws a NullPointerException.
        View.OnTouchListener listener = shadowOf(view).getOnTouchListener();
        long now = SystemClock.uptimeMillis();
        listener.onTouch(view, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The up event comes 50 ms after the down and shares its down time, making a short tap.
        listener.onTouch(view, MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void syncStoresTheAnswerAndTheGridOpensAnAppsStorePage() throws Exception {
        // Also compared later with the "updateUrl" stored in "prefs".
        GridHandlers.updateUrl = "market://details?id=com.ixtenix.superstarfree";
        Main main = startSynced();

        // this app is installed but the server did not know: the mismatch is reported
        waitFor(() -> GridHandlers.installed.values().stream().anyMatch(s -> s.contains("com.ixtenix.superstarfree")));
        String gridData = Util.readFile(main, "gridData");
        assertTrue(gridData.contains("com.example.game4"));
        assertEquals(GridHandlers.updateUrl, main.getSharedPreferences("prefs", 0).getString("updateUrl", null));

        // the update banner, once the stage shows (after the startup dialog)
        main.getSceneManager().show();
        waitFor(() -> main.findViewById(R.id.update_app_inner_layout) != null);
        View banner = main.findViewById(R.id.update_app_inner_layout);
        assertEquals(View.VISIBLE, ((View) banner.getParent()).getVisibility());

        assertTrue(main.getGridView().show());
        // One second of looper time for the grid's pages to be built.
        waitFor(1000);
        O7Gallery gallery = (O7Gallery) main.findViewById(R.id.gridPicker);
        // a page per group: Friends (this app + 9) first, Games last
        ViewGroup firstPage = (ViewGroup) gallery.getAdapter().getView(0, null, gallery);
        // Builds the first and last pages straight from the adapter by index.
        ViewGroup lastPage = (ViewGroup) gallery.getAdapter().getView(gallery.getAdapter().getCount() - 1, null, gallery);
        assertEquals("Friends", ((TextView) firstPage.getChildAt(0)).getText().toString());
        assertEquals("Games", ((TextView) lastPage.getChildAt(0)).getText().toString());
        // cell 1 of page 0 is the first friend: not installed, so its store page opens
        tap(firstPage.findViewById(999 + 1));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The tap starts a plain ACTION_VIEW on the friend's store URI.
        assertEquals("market://details?id=com.example.friend1", intent.getDataString());
    }

    /** Closing the grid ends the scroll thread of its picker, each time it was opened. */
    @Test
    public void closingTheGridEndsItsScrollThread() throws Exception {
        Main main = startSynced();
        for (int i = 0; i < 2; i++) {
            // Threads are found by name, so taking the earlier set away leaves only the thread
            // this showing started.
            Set<Thread> before = galleryThreads();
            assertTrue(main.getGridView().show());
            Set<Thread> opened = galleryThreads();
            opened.removeAll(before);
            // Each showing must start exactly one "galleryMsgHandler" thread.
            assertEquals(1, opened.size());
            assertTrue(main.getGridView().hide());
            // The thread's end is awaited rather than expected to happen at once.
            waitFor(() -> opened.stream().noneMatch(Thread::isAlive));
        }
    }

    /** A sync that gets no answer leaves the grid of the last answer to open. */
    @Test
    public void gridOfTheLastAnswerOpensWhenTheServerIsDown() throws Exception {
        Main synced = startSynced();
        // The first Main is destroyed before the restart, so two activities never sync at the same
        // time.
        controller.pause().stop().destroy();
        // a day later
        synced.getSharedPreferences("prefs", 0).edit()
                .putLong("lastGridDownload", System.currentTimeMillis() - 25L * 60 * 60 * 1000).commit();
        StandInServer server = StandInServer.get();
        // From now on every grid request gets a 500 answer, while the earlier answer stays in
        // storage.
        server.handle(GridHandlers.GRID_PATH, request -> StandInServer.Response.text(500, "down"));
        int before = server.received.size();
        controller = Robolectric.buildActivity(Main.class);
        Main main = controller.setup().get();
        // Counts only grid-path requests made after the restart; reaching two shows that the
        // failing sync was attempted more than once before the grid is opened.
        waitFor(() -> server.received.subList(before, server.received.size()).stream()
                .filter(r -> r.path.startsWith(GridHandlers.GRID_PATH)).count() >= 2);
        waitFor(1000);
        // show succeeds because the grid is built from the stored earlier answer.
        assertTrue(main.getGridView().show());
    }

    private static Set<Thread> galleryThreads() {
        // Scans every live thread in the JVM and keeps those with the picker thread's name.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("galleryMsgHandler")).collect(Collectors.toSet());
    }

    @Test
    public void promoShowsPastASlideThatFailsToLoadAndBuysTheFriendFromTheGrid() throws Exception {
        Main main = startSynced();
        // The only slide name has no image behind it, so the slide animation loads with zero
        // frames, and the promo must still show.
        PromoView promo = new PromoView(main, R.id.promoContainer, "com.example.friend2", new String[] {"missing"},
                new int[] {100}, "Friend 2 sings along", null, null, null);
        assertTrue(promo.show());
        assertEquals(0, ((AnimationDrawable) ((ImageView) main.findViewById(R.id.slide)).getDrawable()).getNumberOfFrames());
        // The paid button opens the friend's store page.
        tap(main.findViewById(R.id.promoPaidBtn));
        assertEquals("market://details?id=com.example.friend2", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void htmlGridShowsTheServersPage() throws Exception {
        // Makes the server answer with an HTML grid, so show loads a WebView instead of the
        // gallery pages.
        GridHandlers.htmlGrid = true;
        Main main = startSynced();

        assertTrue(main.getGridView().show());
        WebView webView = (WebView) main.findViewById(R.id.gridWebView);
        // The loaded URL is the server's base URL followed by "/grid/index.html".
        assertEquals(StandInServer.get().url() + "/grid/index.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void dueNewsOpensItsDialog() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0);
        // With newsFreshInstall false, this run does not count as the first after install, which
        // newsConditions shows would block the news.
        prefs.edit().putBoolean("newsFreshInstall", false).commit();
        GridHandlers.news = new GridHandlers.News(System.currentTimeMillis(), "com.example.news", "Big news",
                "A new app", "Get it", "Later", "market://details?id=com.example.news");
        Main main = startSynced();

        // The news title view exists only after the sync has delivered the news.
        waitFor(() -> main.findViewById(R.id.TextView01) != null);
        assertEquals("Big news", ((TextView) main.findViewById(R.id.TextView01)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.newsContainer).getVisibility());

        main.findViewById(R.id.ButtonNewsOK).performClick();
        // OK marks the news as shown in "prefs", the flag that the "already shown" case below
        // relies on.
        assertTrue(prefs.getBoolean("shown", false));
        assertEquals("market://details?id=com.example.news", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void newsConditions() {
        // NewsController is given a plain Activity and two nulls here, with no Main and no sync.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("prefs", 0);
        // Starts from a state where every condition except the request passes; each later step
        // breaks one condition and restores the one before it.
        prefs.edit().putBoolean("newsFreshInstall", false).putString("appId", "com.example.news")
                .putLong("newsDownloaded", System.currentTimeMillis()).putString("requiredConnectivity", "none")
                .commit();
        NewsController news = new NewsController(activity, null, null);
        // canShowNews stays false until markRequested has been called.
        assertFalse("not requested", news.canShowNews(true));
        news.markRequested();
        assertTrue(news.canShowNews(true));

        // Promoting this app's own package counts as the promoted app being installed.
        prefs.edit().putString("appId", activity.getPackageName()).commit();
        assertFalse("promoted app installed", news.canShowNews(true));
        prefs.edit().putString("appId", "com.example.news").putBoolean("shown", true).commit();
        assertFalse("already shown", news.canShowNews(true));
        prefs.edit().putBoolean("shown", false)
                .putLong("newsDownloaded", System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000).commit();
        assertFalse("older than 6 days", news.canShowNews(true));
        // Restores a fresh date but now requires wifi, which fails here.
        prefs.edit().putLong("newsDownloaded", System.currentTimeMillis()).putString("requiredConnectivity", "wifi")
                .commit();
        assertFalse("needs wifi", news.canShowNews(true));

        NewsController fresh = new NewsController(activity, null, null);
        // With newsFreshInstall removed, reset and a request still leave the news blocked on the
        // first run.
        prefs.edit().remove("newsFreshInstall").putString("requiredConnectivity", "none").commit();
        fresh.reset();
        fresh.markRequested();
        assertFalse("first run after install", fresh.canShowNews(true));
    }
}
