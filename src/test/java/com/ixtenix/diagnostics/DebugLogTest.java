/*
 * Checks that once the application's static debugMode flag is switched on through reflection,
 * starting Main wires up DebugLog so that its text view keeps only the latest five entries, each
 * with a timestamp prefix. The flag is static and outlives a single test, so tearDown switches it
 * off again.
 */
package com.ixtenix.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixtenix.superstarfree.Main;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** In debug mode (isDebugMode) Main attaches the debug log, which shows the last five lines. */
@RunWith(RobolectricTestRunner.class)
public class DebugLogTest {

    /**
     * Writes the private static field by reflection; null works as the target only because the
     * field is static.
     */
    private static void setDebugMode(boolean debugMode) throws Exception {
        Field field = TalkingFriendsApplication.class.getDeclaredField("debugMode");
        field.setAccessible(true);
        field.set(null, debugMode);
    }

    @After
    public void tearDown() throws Exception {
        setDebugMode(false);
    }

    @Test
    public void keepsTheLastFiveTimestampedLines() throws Exception {
        setDebugMode(true);
        // The flag must be set before Main is built, because the log is attached while Main
        // starts.
        Robolectric.buildActivity(Main.class).setup();
        for (int i = 1; i <= 7; i++) {
            DebugLog.log("line " + i);
        }
        // Runs the work queued on the paused main looper, so the text view reflects all seven
        // calls before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        String[] lines = DebugLog.logView.getText().toString().split("\n");
        assertEquals(5, lines.length);
        for (String line : lines) {
            assertTrue(line, line.matches("\\d\\d-\\d\\d-\\d\\d-\\d{3}  .*"));
        }
        String text = DebugLog.logView.getText().toString();
        assertTrue(text, text.contains("  line 7\n") && !text.contains("  line 2\n"));
    }
}
