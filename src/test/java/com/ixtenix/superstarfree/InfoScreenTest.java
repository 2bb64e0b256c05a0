/*
 * Drives a full Main activity under Robolectric to check the info screen, the child-mode and
 * buy-mode overlays, and the switches they use. startMain puts share links and a newsletter
 * address into the server's config, builds Main, and pumps StartMain.run until the character scene
 * is enabled; PushTest and RecorderTest reuse it and tap. Each test gets a fresh Main from start,
 * and stop destroys it and clears the shared config map so entries don't carry into later tests.
 * Results are read from view visibility, the queue of started activities, and Robolectric shadows.
 */
package com.ixtenix.superstarfree;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixtenix.superstarfree.activity.Preferences;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.Switch;
import com.ixtenix.talkingfriends.gui.view.BuyModeCallback;
import com.ixtenix.testing.ShadowCanvasSurfaceView;
import com.ixtenix.testing.ShadowPcmAudioTrack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.GridHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCanvasSurfaceView.class, ShadowPcmAudioTrack.class})
public class InfoScreenTest {

    private ActivityController<Main> controller;
    private Main main;

    /**
     * Starts Main with the about links and the newsletter address in the server's config, and
     * lets it run until the stage is entered (its buttons are bound then).
     */
    static ActivityController<Main> startMain() throws Exception {
        // The config entries go in after setUpHost and before the activity is built, so they are
        // in place for Main's start.
        StartMain.setUpHost();
        // The %s is expected to be filled with TalkingFriendsApplication.appVersion, as the
        // Facebook-button assertion below checks.
        GridHandlers.config.put("aboutFBUrl", "http://facebook.example/superstar?text=%s");
        GridHandlers.config.put("aboutTWUrl", "http://twitter.example/superstar");
        GridHandlers.config.put("subscriptionEmail", "news@superstar.example");
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        // Polls for at most 100 rounds of StartMain.run(100) and stops early once the character
        // scene is enabled. A timeout does not fail here; later assertions fail instead. The extra
        // 500 afterwards lets the stage finish binding its buttons.
        for (int i = 0; i < 100 && !controller.get().getSceneManager().getCharacterScene().isEnabled(); i++) {
            StartMain.run(100);
        }
        StartMain.run(500);
        return controller;
    }

    static void tap(View view) {
        // Sends a full down/up gesture at (0, 0), so views that react through touch handling see a
        // real tap, which performClick would bypass. Both events use time 0, so no long-press
        // delay can build up between them.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Before
    public void start() throws Exception {
        controller = startMain();
        main = controller.get();
    }

    @After
    public void stop() {
        // Tears down in lifecycle order. Clearing GridHandlers.config matters because the map is
        // static and outlives this instance.
        controller.pause().stop().destroy();
        GridHandlers.config.clear();
    }

    private View container(int id) {
        return main.findViewById(id);
    }

    private String nextStartedUrl() {
        // getNextStartedActivity removes the intent from the shadow's queue, so consecutive calls
        // walk the started activities in order. When the queue is empty it returns null, and
        // getDataString then throws.
        return shadowOf(main).getNextStartedActivity().getDataString();
    }

    @Test
    public void infoScreenShowsItsPageAndEachButtonDoesItsJob() {
        tap(main.findViewById(R.id.infoTeaseButton));
        assertEquals(View.VISIBLE, container(R.id.infoContainer).getVisibility());
        WebView page = main.findViewById(R.id.infoWeb);
        assertEquals("file:///android_asset/info/about.html", shadowOf(page).getLastLoadedUrl());
        // Calls the page's WebViewClient directly, as if a link in the about page were followed.
        // The link is expected to leave the WebView and start an activity with that URL.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://superstar.example/");
        assertEquals("http://superstar.example/", nextStartedUrl());

        tap(main.findViewById(R.id.facebookButton));
        assertEquals("http://facebook.example/superstar?text=" + TalkingFriendsApplication.appVersion, nextStartedUrl());
        tap(main.findViewById(R.id.twitterButton));
        assertEquals("http://twitter.example/superstar", nextStartedUrl());
        tap(main.findViewById(R.id.mailButton));
        assertEquals(main.getString(R.string.subscribe_dialog_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        ((Switch) main.findViewById(R.id.childModeCheckbox)).setChecked(true);
        assertTrue(TalkingFriendsApplication.isChildMode());

        // The store link is opened and the info container closes in the same click.
        main.findViewById(R.id.getToyButton).performClick();
        assertEquals("http://store.example/?source=infoscreen", nextStartedUrl());
        assertEquals(View.GONE, container(R.id.infoContainer).getVisibility());

        // The previous button closed the screen, so it is shown again before each remaining button
        // is tried.
        main.getInfoView().show();
        main.findViewById(R.id.moreSettingsButton).performClick();
        assertEquals(Preferences.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, container(R.id.infoContainer).getVisibility());

        main.getInfoView().show();
        tap(main.findViewById(R.id.infoClose));
        assertEquals(View.GONE, container(R.id.infoContainer).getVisibility());
    }

    @Test
    public void childModeChangesWhatTheInfoButtonOpens() {
        main.getInfoView().show();
        ((Switch) main.findViewById(R.id.childModeCheckbox)).setChecked(true);
        tap(main.findViewById(R.id.infoClose));

        // With child mode on, the same tease button opens the child-mode container and leaves the
        // info container hidden.
        tap(main.findViewById(R.id.infoTeaseButton));
        assertEquals(View.GONE, container(R.id.infoContainer).getVisibility());
        assertEquals(View.VISIBLE, container(R.id.childModeContainer).getVisibility());

        // a grown-up turns it off there
        ((Switch) main.findViewById(R.id.childModeOffCheckbox)).setChecked(false);
        assertFalse(TalkingFriendsApplication.isChildMode());
        assertEquals(View.GONE, container(R.id.childModeContainer).getVisibility());

        tap(main.findViewById(R.id.infoTeaseButton));
        assertEquals(View.VISIBLE, container(R.id.infoContainer).getVisibility());
    }

    @Test
    public void buyModeGateGoesOnOnlyWhenTheSwitchIsFlipped() {
        // A one-element array lets the anonymous callback record the call, since a captured local
        // must be effectively final.
        final boolean[] passed = {false};
        main.getBuyModeOverlay().show(new BuyModeCallback() {
            @Override
            public void onModeChanged() {
                passed[0] = true;
            }
        });
        assertEquals(View.VISIBLE, container(R.id.buyModeContainer).getVisibility());
        // Showing the overlay alone must not fire the callback; only the switch does.
        assertFalse(passed[0]);

        ((Switch) main.findViewById(R.id.buyModeOnCheckbox)).setChecked(true);
        assertTrue(passed[0]);
        assertEquals(View.GONE, container(R.id.buyModeContainer).getVisibility());
    }

    @Test
    public void popupsRefusedByAnOccupiedContainerLeaveTheStageAndBackAlone() {
        // another popup's view holds each container
        ((ViewGroup) container(R.id.infoContainer)).addView(new View(main));
        // A container that already has a child refuses the popup, show returns false, and the
        // stage is not paused.
        assertFalse(main.getInfoView().show());
        assertFalse(main.paused);

        ((ViewGroup) container(R.id.childModeContainer)).addView(new View(main));
        assertFalse(main.getChildModeOverlay().show());
        // With both popups refused, nothing is left open to consume back, so the activity
        // finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void switchIsMeasuredForLabelsSetAfterItsFirstMeasure() {
        main.getInfoView().show();
        Switch childMode = main.findViewById(R.id.childModeCheckbox);
        // An UNSPECIFIED spec does not clamp the width, so any growth from the longer label shows
        // up in the measured width.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        childMode.measure(unspecified, unspecified);
        int width = childMode.getMeasuredWidth();
        childMode.setTextOn("Child mode is on for everyone");
        childMode.measure(unspecified, unspecified);
        assertTrue(childMode.getMeasuredWidth() > width);
    }
}
