package com.ixtenix.superstarfree;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.ixtenix.funnetworks.ServerUrls;
import com.ixtenix.superstarfree.activity.Preferences;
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
import org.robolectric.shadows.ShadowToast;

import standin.GridHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCanvasSurfaceView.class, ShadowPcmAudioTrack.class})
public class SettingsTest {

    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void start() throws Exception {
        controller = InfoScreenTest.startMain();
        main = controller.get();
    }

    @After
    public void stop() {
        // Pause, stop and destroy take the activity down in lifecycle order. GridHandlers.config
        // is static, so it is cleared here; otherwise the next test would see this one's entries.
        controller.pause().stop().destroy();
        GridHandlers.config.clear();
    }

    /** Opens the settings from Main's options menu; the preference clicks go where a tap sends them. */
    static Preferences openSettings(Main main) {
        shadowOf(main).clickMenuItem(R.id.settings);
        Intent settings = shadowOf(main).getNextStartedActivity();
        // Fails at once if the settings menu item starts any activity other than Preferences.
        assertEquals(Preferences.class.getName(), settings.getComponent().getClassName());
        // setup() runs create, start and resume, so the preference screen exists before
        // findPreference is called on it.
        return Robolectric.buildActivity(Preferences.class, settings).setup().get();
    }

    static void click(Preferences preferences, String key) {
        Preference preference = preferences.findPreference(key);
        // onPreferenceTreeClick alone does not flip a checkbox. The state is toggled first, as a
        // tap would do, so the tree click then acts on the new value.
        if (preference instanceof CheckBoxPreference) {
            ((CheckBoxPreference) preference).setChecked(!((CheckBoxPreference) preference).isChecked());
        }
        preferences.onPreferenceTreeClick(preferences.getPreferenceScreen(), preference);
    }

    @Test
    public void menuOpensTheSettingsWhoseItemsAct() {
        SharedPreferences prefs = main.getSharedPreferences("prefs", 0);
        prefs.edit().putString("youtubeUsername", "someone").putString("renrenAccessToken", "token").commit();
        Preferences preferences = openSettings(main);

        click(preferences, "clearData");
        assertEquals(main.getString(R.string.clear_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("youtubeUsername"));
        assertFalse(prefs.contains("renrenAccessToken"));

        // The parent directories are made first, so turning the dev backend on only has to create
        // develDir itself. The second click turns it off, and the directory must then be gone.
        ServerUrls.develDir.getParentFile().mkdirs();
        click(preferences, "devBackend");
        assertTrue(ServerUrls.develDir.exists());
        click(preferences, "devBackend");
        assertFalse(ServerUrls.develDir.exists());
    }
}
