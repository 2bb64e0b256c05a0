/*
 * Checks push registration and message handling through the GCM intent service, with Main started
 * through InfoScreenTest.startMain. start listens on event -150 and collects each payload into
 * registered, so tests can read the last registration state that was fired. runPushService plays
 * the system's part: it takes the service intent the receiver started and runs GcmIntentService on
 * it synchronously. PushHandlers.registrations on the server side is keyed by package name and
 * device id.
 */
package com.ixtenix.superstarfree;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;
import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.superstarfree.activity.Preferences;
import com.ixtenix.talkingfriends.events.EventListener;
import com.ixtenix.talkingfriends.push.GcmIntentService;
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

import java.util.ArrayList;
import java.util.List;

import standin.GridHandlers;
import standin.PushHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCanvasSurfaceView.class, ShadowPcmAudioTrack.class})
public class PushTest {

    private ActivityController<Main> controller;
    private Main main;
    private Application app;
    // Payloads of event -150 in firing order; tests read the last one, expecting TRUE after
    // registering and FALSE after unregistering.
    private final List<Object> registered = new ArrayList<>();

    @Before
    public void start() throws Exception {
        controller = InfoScreenTest.startMain();
        main = controller.get();
        app = main.getApplication();
        main.getEventBus().addListener(-150, new EventListener() {
            @Override
            public void onEvent(int eventId, Object data) {
                registered.add(data);
            }
        });
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        GridHandlers.config.clear();
    }

    /** The host's part: runs the intent service for the intent the push receiver started. */
    private void runPushService() {
        // Idling first lets the receiver's startService run. getNextStartedService then removes
        // that intent from the queue, handleIntent runs onHandleIntent on the test thread, and the
        // final idle runs anything it posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String registrationKey() {
        // The same package/device-id form the server uses as the registration key.
        return main.getPackageName() + "/" + AppUtils.getDeviceId(main);
    }

    @Test
    public void allowingPushRegistersAndAMessageShowsNotificationThatOpensMain() {
        // the rating is not due, so the dialog after startup is the push opt-in
        main.getSharedPreferences("prefs", 0).edit().putInt("rateDialogDisplayedCount", 3).commit();
        // openDialog(-1) opens whichever dialog is due after startup; the message check confirms
        // it is the push opt-in.
        AlertDialog dialog = (AlertDialog) main.openDialog(-1);
        assertEquals(main.getString(R.string.notifications_dialog), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runPushService();
        assertTrue(PushHandlers.registrations.containsKey(registrationKey()));
        assertEquals(Boolean.TRUE, registered.get(registered.size() - 1));

        // setPackage limits the broadcast to this app's receivers; the extras carry the
        // notification's texts and sound file name.
        Intent message = new Intent(GCMRegistrar.ACTION_RECEIVE).setPackage(main.getPackageName())
                .putExtra("short", "New song").putExtra("title", "Superstar").putExtra("long", "Tom sings a new song")
                .putExtra("sound", "tf_notification.wav");
        app.sendBroadcast(message);
        runPushService();
        // The notification is looked up under id 1232.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1232);
        assertNotNull(notification);
        // the app names its sound by number
        assertEquals("android.resource://" + main.getPackageName() + "/" + R.raw.tf_notification, notification.sound.toString());
        // The saved intent is what tapping the notification would start.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Main.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void switchingPushOffInSettingsUnregisters() {
        Preferences preferences = SettingsTest.openSettings(main);
        // Each click flips the preference and starts the service once: the first click registers,
        // and the second unregisters.
        SettingsTest.click(preferences, "notifications");
        runPushService();
        assertTrue(PushHandlers.registrations.containsKey(registrationKey()));

        SettingsTest.click(preferences, "notifications");
        runPushService();
        assertTrue(!PushHandlers.registrations.containsKey(registrationKey()));
        assertEquals(Boolean.FALSE, registered.get(registered.size() - 1));
    }
}
