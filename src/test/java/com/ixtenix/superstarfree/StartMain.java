package com.ixtenix.superstarfree;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtenix.audio.BeepManager;
import com.ixtenix.audio.SoundDetector;
import com.ixtenix.engine.audio.MemorySoundBuffer;
import com.ixtenix.engine.audio.ShadowMarkerAudioTrack;
import com.ixtenix.testing.ShadowCanvasSurfaceView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.AssetPackHandlers;
import standin.GridHandlers;
import standin.PushHandlers;
import standin.ShareHandlers;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs Main in Robolectric, the Android host, with the app's
 * servers served by the stand-in server, lets its loopers run and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCanvasSurfaceView.class, ShadowMarkerAudioTrack.class})
public class StartMain {

    /**
     * The host: a device with its SD card in (1 GB free) and every host the app names pointed at the stand-in
     * server. Like Android's runtime, a thread's uncaught exception is printed (the app's crash
     * reporter hands on to this handler).
     */
    static void setUpHost() throws Exception {
        // Installed first, so crashes in threads started during setup are printed too.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("Uncaught in " + thread.getName() + ":");
            e.printStackTrace();
        });
        // Each test starts as a new process would. The engine's singletons outlive a test: a beep
        // player whose host track never reports its end (StageTest's) stays playing, holds the
        // engine's audio pipeline and keeps every later beep and detection from starting; a
        // detection left waiting keeps its slot; a test may have counted the FFT library as loaded.
        Field beeps = BeepManager.class.getDeclaredField("instance");
        beeps.setAccessible(true);
        if (beeps.get(null) != null) {
            Field playing = BeepManager.class.getDeclaredField("player");
            playing.setAccessible(true);
            MemorySoundBuffer player = (MemorySoundBuffer) playing.get(beeps.get(null));
            // Stopped until it reports that it is no longer playing, so the next test's beeps are
            // not held up.
            while (player != null && player.isPlaying()) {
                player.stop();
            }
        }
        beeps.set(null, null);
        setStatic(SoundDetector.class, "activeCount", 0);
        setStatic(SoundDetector.class, "libraryLoaded", false);
        StandInServer server = StandInServer.get();
        GridHandlers.install(server);
        AssetPackHandlers.install(server);
        PushHandlers.install(server);
        ShareHandlers.install(server);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 262144 blocks of ShadowStatFs's 4096 bytes make 1 GB, all of it free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        String url = server.url();
        String hostPort = url.substring("http://".length());
        for (String key : new String[] {"server.apps", "server.apps2", "server.dev"}) {
            System.setProperty(key, hostPort);
        }
        // These keys take the full URL, scheme included.
        for (String key : new String[] {"youtube.upload.host", "youtube.login.host", "renren.api.host",
                "renren.login.host", "social.video.host", "social.rest.host"}) {
            System.setProperty(key, url);
        }
        System.setProperty("offerwall.url", url + "/offerwall/");
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Lets the main looper run the work the app's threads post to it, for about the given time. */
    static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Sleeping lets the app's threads post work, and each idle runs it. The time may run over
        // by up to 50 ms.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Runs what was posted during the last sleep. With 0 or less it still idles once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        setUpHost();
        // on a device the FFT library ships with the app, and a beep's track reports its end: the
        // started program listens for the toys
        setStatic(SoundDetector.class, "libraryLoaded", true);
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        // until the splash gives way to the stage (the first start fetches the animation pack),
        // then a few seconds more
        long end = System.currentTimeMillis() + 60000;
        while (controller.get().isSplashVisible() && System.currentTimeMillis() < end) {
            run(200);
        }
        // The start.millis system property can change the extra time.
        run(Long.getLong("start.millis", 3000));
        System.out.println("Screen of " + controller.get().getClass().getName() + ":");
        print(controller.get().getWindow().getDecorView(), "");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog:");
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
        controller.pause().stop().destroy();
    }

    /** Each shown view with an id: its id, class and text. */
    private static void print(View view, String indent) {
        // A hidden view is skipped together with its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                line += " @" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException none) {
                // a framework view without a name
            }
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
