/*
 * Robolectric tests of CrashReporter as Main installs it. An uncaught exception is written to a
 * log file and then handed on to the default handler that was in place before. The next start of
 * Main offers that log in a dialog: the positive button mails it through a chooser and deletes it,
 * neutral and cancel keep it, and negative deletes it. setUp clears the reporter's static fields
 * and installs a recording handler, so each test behaves like a fresh process.
 */
package com.ixtenix.diagnostics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixtenix.superstarfree.Main;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Main installs the crash reporter; the next start offers the log with four choices. */
@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    /**
     * Exceptions the reporter hands on to the previously installed default handler.
     */
    private final List<Throwable> handedOn = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // static per process in the app; reset so each test sees a fresh start
        for (String name : new String[] {"previousHandler", "logPath"}) {
            Field field = CrashReporter.class.getDeclaredField(name);
            field.setAccessible(true);
            // The fields are static, so null is the target; setAccessible lets the test write them
            // whatever their access.
            field.set(null, null);
        }
        // Installed before Main starts, so the reporter picks this up as the handler to pass
        // exceptions on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
    }

    private static Main start() {
        // setup() drives Main to resumed and visible, so installing the reporter and offering any
        // pending log have already happened.
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    /** The last dialog shown whose positive button sends the log. */
    private static AlertDialog crashDialog() {
        AlertDialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count, so once the crash dialog is dismissed this returns
            // null.
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && "Send log".contentEquals(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText())) {
                found = (AlertDialog) dialog;
            }
        }
        return found;
    }

    private static void click(int button) {
        crashDialog().getButton(button).performClick();
        // The main looper is idled so that anything the click posted runs before the checks.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void crashInMainLeavesTheLogAndSendMailsItOnTheNextStart() throws IOException {
        start();
        IllegalStateException boom = new IllegalStateException("boom");
        // The installed default handler is called directly, the same way a crash on this thread
        // would reach it.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        assertTrue(handedOn.contains(boom));
        File log = new File(CrashReporter.getLogPath());
        String trace = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // The log must begin with the exception's class and message on its own line.
        assertTrue(trace, trace.startsWith("java.lang.IllegalStateException: boom\n"));

        // A second start finds the log and shows the dialog.
        Main next = start();
        click(DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(next).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual mail intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"crash-reports@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: boom"));
        // Sending deletes the log and closes the dialog.
        assertFalse(log.exists());
        assertEquals(null, crashDialog());
    }

    @Test
    public void keepAndCancelLeaveTheLogAndDeleteRemovesIt() throws IOException {
        Main main = start();
        File log = new File(CrashReporter.getLogPath());
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("trace\n".getBytes(StandardCharsets.UTF_8));
        }
        // The log is written by hand instead of through a crash, then shown by a reporter built
        // directly on this activity.
        CrashReporter reporter = new CrashReporter(main);

        reporter.showLog();
        // Neutral closes the dialog but keeps the log for a later start.
        click(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(log.exists());
        assertEquals(null, crashDialog());

        reporter.showLog();
        // Cancelling, as the back key would, keeps the log just as neutral does.
        crashDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(log.exists());
        assertEquals(null, crashDialog());

        reporter.showLog();
        // Negative closes the dialog and deletes the log.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(log.exists());
        assertEquals(null, crashDialog());
    }
}
