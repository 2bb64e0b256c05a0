/*
 * Drives the share menu end to end. setUp starts Main, records a short clip, waits for the menu
 * and the written video, then fills each shared file with the same 96 KiB of seeded random bytes.
 * Tests compare what leaves the app with those bytes: started intents, the ringtone setting, the
 * saved file, and uploads that ShareHandlers.uploads records after the uploadsBefore mark. Every
 * service host points at one StandInServer address. Time passes for real: helpers sleep in 50 ms
 * steps, idling the main looper after each, and waitFor fails after a minute.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtenix.engine.MediaEngine;
import com.ixtenix.engine.ShadowRgb565Bitmap;
import com.ixtenix.superstarfree.Main;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.view.sharinglist.SharingIconsItemView;
import com.ixtenix.talkingfriends.gui.view.sharinglist.SharingIconsView;
import com.ixtenix.talkingfriends.gui.view.sharinglist.SharingItem;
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
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.ShareHandlers;
import standin.StandInServer;

/** The share menu after a recording: its buttons, the local shares and the three uploads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCanvasSurfaceView.class, ShadowPcmAudioTrack.class, ShadowRgb565Bitmap.class})
public class RecorderMenuTest {

    /** Robolectric has no media store: this one scans files and takes inserts like the real one. */
    public static final class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so ids keep rising across instances and tests; each scan or insert takes the
         * next one.
         */
        static final AtomicInteger ids = new AtomicInteger();

        @Override public boolean onCreate() { return true; }
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            if ("scan_file".equals(method)) {
                result.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(
                        Uri.parse("content://media/external/file"), ids.incrementAndGet()));
            }
            return result;
        }
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, ids.incrementAndGet()); }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private ActivityController<Main> controller;
    private Main main;
    private RecorderMenuHost menu;
    private int uploadsBefore;
    private byte[] video;

    @Before
    public void openMenuAfterRecording() throws IOException {
        // the host's parts of a device: a process handler for uncaught errors, and a microphone
        // that delivers its (silent) samples in real time
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    // Sleeps as long as the samples would take to record: a read of sampleRateHz
                    // samples waits 1000 ms, half as many waits 500 ms. The array is left as
                    // given.
                    Thread.sleep(size * 1000L / TalkingFriendsApplication.sampleRateHz);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the recording thread can still see it.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        StandInServer server = StandInServer.get();
        ShareHandlers.install(server);
        // All six host keys get the same address, so every upload and login service in these tests
        // shares one server and one handler set.
        for (String key : new String[] {"social.rest.host", "social.video.host", "youtube.login.host",
                "youtube.upload.host", "renren.api.host", "renren.login.host"}) {
            System.setProperty(key, server.url());
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A share target for video and one for text, both labelled Chat; the text one is what the
        // link panel uses after an upload.
        installApp("video/mp4");
        installApp("text/plain");

        // the share targets the app's server hands out for the region, Renren among them
        main().getSharedPreferences("prefs", 0).edit().putString("androidVideoShare",
                "[\"GALLERY\",\"FB\",\"YT\",\"RR\",\"MMS\",\"RINGTONE\",\"WA:com.whatsapp\"]").commit();
        // the animation pack is in: the stage starts at once
        new File(TalkingFriendsApplication.getAssetsDirectoryFor(main()), ".sd").createNewFile();
        // Preferences and the .sd file are written through the application context first, so they
        // are already there when Main starts.
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        // Gives the stage a second to start before the record button is used.
        run(1000);
        // a short recording; when it is encoded the menu opens
        tap(main.findViewById(R.id.recorderButton));
        // About 1.5 s of recording between the two taps.
        run(1500);
        tap(main.findViewById(R.id.recorderButton));
        menu = main.getRecorderMenu();
        waitFor(menu::isShown);
        // the recording's video is written
        waitFor(() -> !MediaEngine.getInstance().getScheduler().isPaused());
        // the shared formats of this recording are ready, so the menu's buttons need no conversion
        video = new byte[96 * 1024];
        // A fixed seed gives the same bytes on every run.
        new Random(7).nextBytes(video);
        for (File file : new File[] {TalkingFriendsApplication.getDefaultMovieFile(), TalkingFriendsApplication.getAudioFile(),
                TalkingFriendsApplication.getVideoFileForFormat(false), TalkingFriendsApplication.getVideoFileForFormat(true)}) {
            write(file, video);
        }
        run(200);
        // Taken after setUp's own activity, so upload checks count only what a test caused.
        uploadsBefore = ShareHandlers.uploads.size();
    }

    @After
    public void close() {
        // Takes the activity through its remaining lifecycle so threads and views of one test end
        // before the next.
        controller.pause().stop().destroy();
    }

    @Test
    public void menuShowsItsButtonsAndCloses() {
        for (int label : new int[] {R.string.recorder_menu_button_gallery, R.string.recorder_menu_button_facebook,
                R.string.recorder_menu_button_youtube, R.string.recorder_menu_button_renren,
                R.string.recorder_menu_button_mms, R.string.recorder_menu_button_ringtone}) {
            // The label is the assert message, so a failure names the missing button.
            assertNotNull(main.getString(label), button(main.getString(label)));
        }
        // This button comes from the WA:com.whatsapp entry in the share list, matching the app
        // installApp registered.
        assertNotNull(button("Chat"));
        tap(main.findViewById(R.id.recorderMenuButtonClose));
        assertFalse(menu.isShown());
    }

    @Test
    public void galleryButtonSavesTheVideoToTheSdCard() throws IOException {
        tap(button(main.getString(R.string.recorder_menu_button_gallery)));
        // The copy goes two folders above the shared video, into TalkingFriends: for /a/b/c/v.mp4
        // it would be /a/b/TalkingFriends/v.mp4.
        File saved = new File(TalkingFriendsApplication.getVideoFileForFormat(false).getParentFile().getParentFile(),
                "TalkingFriends/" + TalkingFriendsApplication.getVideoFileForFormat(false).getName());
        waitFor(saved::exists);
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void heldRingtoneButtonSetsTheRingtone() throws Exception {
        View ringtone = button(main.getString(R.string.recorder_menu_button_ringtone));
        // Only the press is sent; with no release, the 3.3 s that pass before the looper runs make
        // it a hold.
        touch(ringtone, MotionEvent.ACTION_DOWN);
        Thread.sleep(3300);
        idle();
        // Confirms the dialog the hold opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> Settings.System.getString(main.getContentResolver(), Settings.System.RINGTONE) != null);
        // The address is the one MediaStoreProvider handed out.
        assertTrue(Settings.System.getString(main.getContentResolver(), Settings.System.RINGTONE).startsWith("content://media/"));
    }

    @Test
    public void ringtoneItemLeavesOnATapEachTimeItIsShown() throws Exception {
        View item = main.findViewById(R.id.recorderMenuRingtoneInclude);
        for (int shown = 0; shown < 2; shown++) {
            // Each round sets the ringtone again, and the item must appear again and leave on one
            // click.
            heldRingtoneButtonSetsTheRingtone();
            waitFor(() -> item.getVisibility() == View.VISIBLE);
            item.performClick();
            assertEquals(View.GONE, item.getVisibility());
        }
    }

    @Test
    public void mmsVideoAfterTheRingtoneHoldsTheRecordingsFramesOnly() throws Exception {
        // both are converted from the recording
        TalkingFriendsApplication.getAudioFile().delete();
        File mms = TalkingFriendsApplication.getVideoFileForFormat(true);
        mms.delete();
        heldRingtoneButtonSetsTheRingtone();
        // Lets the ringtone conversion settle before the MMS share starts its own.
        run(1000);
        tap(button(main.getString(R.string.recorder_menu_button_mms)));
        waitForStartedActivity();
        SeekableByteChannel channel = NIOUtils.readableChannel(mms);
        // Counts the video frames in the converted MMS file, read through jcodec's demuxer.
        int frames = MP4Demuxer.createMP4Demuxer(channel).getVideoTrack().getMeta().getTotalFrames();
        channel.close();
        // video frames trail the mixed sound by five frames
        assertEquals(MediaEngine.getInstance().getScheduler().getFrameCount() - 5, frames);
    }

    @Test
    public void mmsButtonSendsTheVideo() {
        tap(button(main.getString(R.string.recorder_menu_button_mms)));
        Intent sent = waitForStartedActivity();
        // The started intent may be a chooser holding the real send intent under EXTRA_INTENT; the
        // inner one is checked when present.
        Intent send = sent.getParcelableExtra(Intent.EXTRA_INTENT) != null ? sent.getParcelableExtra(Intent.EXTRA_INTENT) : sent;
        assertEquals("video/3gpp", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void appButtonSendsTheVideoToThatApp() {
        tap(button("Chat"));
        Intent sent = waitForStartedActivity();
        assertEquals("com.whatsapp", sent.getComponent().getPackageName());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void mailAppGetsThePromoTextAndTheVideo() {
        // Called directly with a resolved app, so the class name below is the one resolveInfo
        // builds, the package name plus .Share.
        menu.shareToActivity("GMAIL", resolveInfo("com.google.android.gm", "Mail"));
        Intent sent = waitForStartedActivity();
        assertEquals("com.google.android.gm.Share", sent.getComponent().getClassName());
        assertEquals(Uri.fromFile(TalkingFriendsApplication.getDefaultVideoFile()), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(main.getString(TalkingFriendsApplication.getEmailSubjectRes()), sent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void sharingGridShowsEachItemsTitle() {
        // the grid as the running app inflates it, with an item that has no bitmap icon
        SharingIconsView grid = new SharingIconsView(main) {
            {
                // Built in code rather than inflated, so onFinishInflate is called by hand to set
                // the grid up.
                onFinishInflate();
            }
        };
        grid.setAppItems(new LinkedList<>(Collections.singletonList(new SharingItem())));
        // a recycled cell that showed another item
        SharingIconsItemView cell = (SharingIconsItemView) View.inflate(main, R.layout.sharing_icons_item, null);
        cell.setItemText("Mail");
        View shown = grid.getAdapter().getView(0, cell, grid);
        // A new SharingItem gives an empty title, so an empty text shows the recycled cell's Mail
        // was overwritten, not kept.
        assertEquals("", ((TextView) shown.findViewById(R.id.sharingIconsItemTextView)).getText().toString());
    }

    @Test
    public void facebookUploadSendsTheVideoAndOffersTheLink() throws IOException {
        tap(button(main.getString(R.string.recorder_menu_button_facebook)));
        waitFor(() -> main.findViewById(R.id.recorderMenuFacebookInclude).getVisibility() == View.VISIBLE);
        ((TextView) main.findViewById(R.id.recorderMenuFacebookCommentTextField)).setText("my song");
        main.findViewById(R.id.recorderMenuFacebookUploadButton).performClick();
        // Waits for a facebook upload recorded after setUp; its id is what the offered link must
        // carry.
        ShareHandlers.Upload upload = waitForUpload("facebook");
        assertArrayEquals(video, upload.bytes);
        assertLinkOffered("v=" + upload.id);
    }

    @Test
    public void youTubeUploadSendsTheVideoAndOffersTheLink() throws IOException {
        ShareHandlers.addYouTubeAccount("star@example.org", "right");
        fillYouTubeForm("right");
        ShareHandlers.Upload upload = waitForUpload("youtube");
        assertArrayEquals(video, upload.bytes);
        assertLinkOffered("watch?v=" + upload.id);
        // the user name is kept for the next upload, the password is not
        assertEquals("star@example.org", main.getSharedPreferences("prefs", 0).getString("youtubeUsername", null));
        assertFalse(main.getSharedPreferences("prefs", 0).contains("youtubePassword"));
    }

    @Test
    public void wrongYouTubePasswordGivesTheAuthenticationError() {
        ShareHandlers.addYouTubeAccount("star@example.org", "right");
        fillYouTubeForm("wrong");
        String error = main.getString(R.string.yt_upload_failed_auth);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && error.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // After the error the YouTube form stays open.
        assertTrue(main.findViewById(R.id.recorderMenuYouTubeInclude).getVisibility() == View.VISIBLE);
    }

    @Test
    public void renrenSignsInAndUploadsTheVideo() throws IOException {
        // the token comes back on an https page
        assertTrue(signInToRenren().startsWith("https://"));
        // After sign-in the Renren form is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.renRenForm).getVisibility());
        ((TextView) main.findViewById(R.id.recorderMenuRenRenTitle)).setText("my song");
        main.findViewById(R.id.recorderMenuRenRenUploadButton).performClick();
        ShareHandlers.Upload upload = waitForUpload("renren");
        assertArrayEquals(video, upload.bytes);
        waitFor(() -> main.findViewById(R.id.recorderMenuAfterUploadInclude).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.renren_uploaded_message),
                ((TextView) main.findViewById(R.id.recorderMenuAfterUploadText)).getText().toString());
    }

    @Test
    public void renrenUploadStartedAgainRightAfterABackUploadsTheVideo() throws Exception {
        signInToRenren();
        ((TextView) main.findViewById(R.id.recorderMenuRenRenTitle)).setText("my song");
        // a long video, so that the upload is still running when back is pressed
        write(TalkingFriendsApplication.getDefaultMovieFile(), new byte[64 * 1024 * 1024]);
        main.findViewById(R.id.recorderMenuRenRenUploadButton).performClick();
        com.ixtenix.talkingfriends.gui.O7ProgressBar bar = main.findViewById(R.id.recorderMenuProgressProgressBar);
        waitFor(() -> bar.getPercentage() > 0);
        // the first upload's thread waits at its next progress report until the second upload has started
        synchronized (Looper.getMainLooper().getQueue()) {
            Thread.sleep(1000);
            assertFalse(menu.handleBackPressed());
            assertEquals(View.VISIBLE, main.findViewById(R.id.renRenForm).getVisibility());
            write(TalkingFriendsApplication.getDefaultMovieFile(), video);
            main.findViewById(R.id.recorderMenuRenRenUploadButton).performClick();
        }
        ShareHandlers.Upload upload = waitForUpload("renren");
        // The recorded upload has the short video's bytes, so the one that finished is the second
        // upload.
        assertArrayEquals(video, upload.bytes);
        waitFor(() -> main.findViewById(R.id.recorderMenuAfterUploadInclude).getVisibility() == View.VISIBLE);
    }

    @Test
    public void backDuringAnUploadCancelsItAndReopensTheForm() throws IOException {
        tap(button(main.getString(R.string.recorder_menu_button_facebook)));
        waitFor(() -> main.findViewById(R.id.recorderMenuFacebookInclude).getVisibility() == View.VISIBLE);
        // a long video, so that the upload is still running when back is pressed
        write(TalkingFriendsApplication.getDefaultMovieFile(), new byte[64 * 1024 * 1024]);
        main.findViewById(R.id.recorderMenuFacebookUploadButton).performClick();
        com.ixtenix.talkingfriends.gui.O7ProgressBar bar = main.findViewById(R.id.recorderMenuProgressProgressBar);
        waitFor(() -> bar.getPercentage() > 0);
        // The upload stops but the Facebook form comes back.
        assertFalse(menu.handleBackPressed());
        assertEquals(View.VISIBLE, main.findViewById(R.id.recorderMenuFacebookInclude).getVisibility());
        run(1000);
        // After a second, still no new upload is recorded, so the cancelled one never finished.
        assertEquals(uploadsBefore, ShareHandlers.uploads.size());
    }

    // ---- helpers

    /** Opens the Renren item and signs in; returns the address the login page sent the token to. */
    private String signInToRenren() throws IOException {
        tap(button(main.getString(R.string.recorder_menu_button_renren)));
        // Waits until the Renren item has loaded its login page into the WebView.
        waitFor(() -> shadowOf((android.webkit.WebView) main.findViewById(R.id.renRenWeb)).getLastLoadedUrl() != null);
        android.webkit.WebView web = main.findViewById(R.id.renRenWeb);
        String page;
        // Reads the login page over HTTP from the address the WebView was given.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), "UTF-8");
        }
        // the login page sends the browser on to the app's address with the token
        String next = page.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1");
        // Reports that address as finished loading, as a browser following the link would.
        shadowOf(web).getWebViewClient().onPageFinished(web, next);
        return next;
    }

    private void fillYouTubeForm(String password) {
        tap(button(main.getString(R.string.recorder_menu_button_youtube)));
        waitFor(() -> main.findViewById(R.id.recorderMenuYouTubeInclude).getVisibility() == View.VISIBLE);
        ((TextView) main.findViewById(R.id.recorderMenuYouTubeUsername)).setText("star@example.org");
        ((TextView) main.findViewById(R.id.recorderMenuYouTubePassword)).setText(password);
        ((TextView) main.findViewById(R.id.recorderMenuYouTubeTitle)).setText("my song");
        // The username, password and title fields must be filled before the upload button is
        // clicked.
        main.findViewById(R.id.recorderMenuYouTubeUploadButton).performClick();
    }

    /** The link panel is up and its app button sends the link. */
    private void assertLinkOffered(String link) {
        waitFor(() -> main.findViewById(R.id.recorderMenuAfterUploadInclude).getVisibility() == View.VISIBLE);
        // Looks only inside the after-upload buttons, since the main menu also has a Chat button.
        tap(buttonIn(main.findViewById(R.id.recorderMenuAfterUploadButtonsLinearLayout), "Chat"));
        Intent sent = waitForStartedActivity();
        assertEquals("text/plain", sent.getType());
        // The shared text is the assert message, so a failure shows what was sent.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains(link));
    }

    private ShareHandlers.Upload waitForUpload(String service) {
        int before = uploadsBefore;
        ShareHandlers.Upload[] found = new ShareHandlers.Upload[1];
        waitFor(() -> {
            // Scans only uploads after the setUp mark and keeps the last match, so the newest
            // upload for the service wins.
            for (ShareHandlers.Upload upload : ShareHandlers.uploads.subList(before, ShareHandlers.uploads.size())) {
                if (upload.service.equals(service)) {
                    found[0] = upload;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private Intent waitForStartedActivity() {
        Intent[] started = new Intent[1];
        // Each call takes the next started activity off the shadow's queue, so one intent is never
        // returned twice.
        waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        return started[0];
    }

    private void installApp(String type) {
        // Goes through the application's package manager, so it works before any activity exists.
        shadowOf(main().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType(type),
                resolveInfo("com.whatsapp", "Chat"));
    }

    private static android.app.Application main() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    private static ResolveInfo resolveInfo(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        // The label is what a menu button shows for this app, e.g. Chat.
        info.nonLocalizedLabel = label;
        return info;
    }

    private View button(String label) {
        View found = buttonIn(main.findViewById(R.id.recorderMenuMainMenu), label);
        // the gallery and ringtone buttons are enabled once the video is ready
        waitFor(found::isEnabled);
        return found;
    }

    /** The touch area of the menu button with this label. */
    private static View buttonIn(View root, String label) {
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            TextView text = group.findViewById(R.id.o7ImageButtonText);
            // A match is a button layout whose text view shows exactly the label; its image button
            // is returned, not the layout.
            if (group.getId() == R.id.o7ImageButtonLayout && text != null && label.contentEquals(text.getText())) {
                return group.findViewById(R.id.o7ImageButton);
            }
            // Depth-first, in child order; the first match wins and a non-group view yields null.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = buttonIn(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
        // Runs what the touch posted before the caller checks the result.
        idle();
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Touches at (1, 1), inside the view, with the current uptime as both down and event time.
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void run(long millis) {
        // Wall-clock based: run(1000) is about twenty 50 ms steps.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /** Lets 50 ms pass, for the app's threads and for what they post to the main looper. */
    private static void step() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Advances the looper clock by the same 50 ms, so delayed posts come due as real time
        // passes.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    private static void idle() {
        // Runs what is already due without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            // Checked only while the condition is false, so a condition already true never times
            // out.
            assertTrue("timed out", System.currentTimeMillis() < end);
            step();
        }
    }

    private static void write(File file, byte[] bytes) throws IOException {
        // Creates missing folders; an existing file is overwritten in full.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
