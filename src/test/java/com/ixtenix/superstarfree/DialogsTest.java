/*
 * Drives Main's dialogs on a started stage: the rate dialog, its market link and the rules that
 * limit it, and the mail sent by the subscribe dialog. Each test starts Main through
 * InfoScreenTest.startMain and clears the rate dialog's two counters in "prefs", so counting
 * starts from zero. Afterwards the activity is destroyed and GridHandlers.config is cleared. A
 * button click posts its work to the main looper, so each click is followed by an idle before its
 * effects are read.
 */
package com.ixtenix.superstarfree;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.dialogs.RateDialog;
import com.ixtenix.testing.ShadowCanvasSurfaceView;
import com.ixtenix.testing.ShadowPcmAudioTrack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.GridHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The controller, activity and preferences below are rebuilt by start() for every test and
 * released by stop().
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCanvasSurfaceView.class, ShadowPcmAudioTrack.class})
public class DialogsTest {

    // One day in milliseconds, used to shift the last-shown time in the rate tests.
    private static final long DAY = 24L * 60 * 60 * 1000;

    private ActivityController<Main> controller;
    private Main main;
    private SharedPreferences prefs;

    @Before
    public void start() throws Exception {
        controller = InfoScreenTest.startMain();
        main = controller.get();
        prefs = main.getSharedPreferences("prefs", 0);
        // Clearing both keys makes the first createRateDialog call see a dialog that was never
        // shown, whatever an earlier test left. commit is synchronous, so the change is visible
        // before the test body runs.
        prefs.edit().remove("rateDialogDisplayedCount").remove("rateDialogLastDisplayedTimestamp").commit();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        GridHandlers.config.clear();
    }

    @Test
    public void rateDialogShowsAndOpensTheMarketThenPendingDialogsWait() {
        // openDialog returns the dialog it shows; the casts below require it to be an AlertDialog.
        Dialog dialog = main.openDialog(-1);
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.rate_message), shadowOf((AlertDialog) dialog).getMessage().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work so that the started activity is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity also consumes the intent it returns.
        assertEquals("market://details?id=" + main.getPackageName(),
                shadowOf(main).getNextStartedActivity().getDataString());
        // an answered dialog holds back the next pending one for 36 hours
        assertNull(main.showPendingDialog(-1));
    }

    @Test
    public void rateYesWithNoAppForTheMarketIsStillAnAnswer() {
        // With checkActivities(true), startActivity throws when nothing resolves the intent, so
        // the market link fails. The null below shows that the click still counts as an answer.
        shadowOf(main.getApplication()).checkActivities(true);
        Dialog dialog = main.openDialog(-1);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.showPendingDialog(-1));
    }

    @Test
    public void rateDialogShowsAtMostThreeTimesFiveDaysApartAndNeverInChildMode() {
        // The first call shows the dialog; the second, made at once, gets null because five days
        // have not passed.
        assertNotNull(RateDialog.createRateDialog(main, null));
        assertNull(RateDialog.createRateDialog(main, null));
        // Shows the dialog twice more, each time with the last showing pushed back to 5 days plus
        // 1 s, for three showings in all.
        for (int shown = 1; shown < 3; shown++) {
            setLastShown(System.currentTimeMillis() - 5 * DAY - 1000);
            assertNotNull(RateDialog.createRateDialog(main, null));
        }
        // Even 30 days later a fourth showing is refused, so the count stops it, not the gap.
        setLastShown(System.currentTimeMillis() - 30 * DAY);
        assertNull(RateDialog.createRateDialog(main, null));

        prefs.edit().remove("rateDialogDisplayedCount").remove("rateDialogLastDisplayedTimestamp").commit();
        // Child mode is stored in the app's own preferences file, not in "prefs"; with the
        // counters cleared, child mode alone blocks the dialog.
        main.getSharedPreferences(main.getPreferencesName(), 0).edit().putBoolean("childMode", true).commit();
        assertNull(RateDialog.createRateDialog(main, null));
    }

    private void setLastShown(long when) {
        prefs.edit().putLong("rateDialogLastDisplayedTimestamp", when).commit();
    }

    @Test
    public void subscribeDialogMailsTheAddressWithItsToken() throws Exception {
        // the address comes with the server's config, downloaded at start
        for (int i = 0; i < 100 && prefs.getString("subscriptionEmail", null) == null; i++) {
            // Polls up to 100 times in steps of 100 ms until the start-up config download has
            // stored the address.
            StartMain.run(100);
        }
        AlertDialog dialog = (AlertDialog) main.openDialog(-3);
        assertEquals(main.getString(R.string.subscribe_dialog), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Rebuilds the expected token from the application's prefix and salt and the SHA-1 hex of
        // salt plus device id.
        String token = TalkingFriendsApplication.subscribeTokenPrefix
                + AppUtils.sha1Hex(TalkingFriendsApplication.subscribeTokenSalt + AppUtils.getDeviceId(main));
        android.content.Intent sent = shadowOf(main).getNextStartedActivity();
        for (int i = 0; i < 50 && sent == null; i++) {
            // The mail intent may only start after more looper work, so it is polled up to 50
            // times.
            StartMain.run(100);
            sent = shadowOf(main).getNextStartedActivity();
        }
        String mail = sent.getDataString();
        assertTrue(mail.startsWith("mailto:news@superstar.example?"));
        // Everything after "&body=" is URL-decoded and must equal the subscribe_body format with
        // the token filled in.
        assertEquals(String.format(main.getString(R.string.subscribe_body), token),
                Uri.decode(mail.substring(mail.indexOf("&body=") + "&body=".length())));
    }
}
