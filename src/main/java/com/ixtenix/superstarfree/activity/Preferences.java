/*
 * Settings screen loaded from the preferences XML, adjusted when it is created and reacting to
 * clicks on individual rows. Creation hides the notifications category unless push settings are
 * supported, the platform is API 8 or later and the shared "prefs" store already has a "pnp"
 * entry. It also syncs the dev backend checkbox with whether the ServerUrls.develDir file exists,
 * and fills the offer provider list. Choosing a provider sets offersChanged, which onPause
 * consumes to re-run Offers.init once. onResume and onPause bracket the visible screen with the
 * application's Ut timer.
 */
package com.ixtenix.superstarfree.activity;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.ixtenix.funnetworks.ServerUrls;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.FlurryTracker;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.offers.Offers;

public class Preferences extends PreferenceActivity {
	private static final String TAG = Preferences.class.getName();
    
    boolean offersChanged = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        
        /*
         * Remove the notifications preference where push notifications are not available.
         */
        if (!TalkingFriendsApplication.getSettingsProvider().isSupported() || 
	    		Build.VERSION.SDK_INT < 8 ||
	    		!(getSharedPreferences("prefs", MODE_PRIVATE).contains("pnp"))) {
        	// Both casts expect these keys in the XML; the checkbox is removed from its category
        	// first, then the whole category from the screen.
        	CheckBoxPreference checkbox = (CheckBoxPreference)findPreference("notifications");
        	PreferenceCategory category = (PreferenceCategory)findPreference("notifications_category");
        	category.removePreference(checkbox);
	    	getPreferenceScreen().removePreference(category);
        }
        
        // The checked state comes from a marker file rather than a stored value, so it is re-read
        // from the file's existence every time the screen is created.
        CheckBoxPreference devBackendPref = (CheckBoxPreference)findPreference("devBackend");
        if (devBackendPref != null) {
            devBackendPref.setChecked(ServerUrls.develDir.exists());
        }

        ListPreference providersList = (ListPreference)findPreference("offerProvidersManualList");
        if (providersList != null) {
            // The same provider names serve as both the displayed labels and the stored values.
            providersList.setEntries(Offers.PROVIDER_NAMES);
            providersList.setEntryValues(Offers.PROVIDER_NAMES);
        
            providersList.setOnPreferenceChangeListener(new OffersProviderChangeListener(this));
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		TalkingFriendsApplication.startUtTimer();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TalkingFriendsApplication.stopUtTimer();
		
		// The flag is cleared before re-initialising, so the offers load once per batch of changes
		// rather than on every later pause.
		if (offersChanged) {
		    offersChanged = false;
		    Offers.init(getApplicationContext());
		}
	}
    
    @Override
    public boolean onPreferenceTreeClick (PreferenceScreen preferenceScreen, Preference preference) {
    	String key = preference.getKey();
    	if (key.equals("clearData")) {
    		// The background clear is started without waiting for it, while the YouTube and Renren
    		// entries below are removed on the UI thread and committed synchronously before the
    		// toast appears.
    		new ClearDataThread(this).start();
    		SharedPreferences sp = getSharedPreferences("prefs", MODE_PRIVATE);
    		SharedPreferences.Editor editor = sp.edit();
    		editor.remove("youtubeUsername");
    		editor.remove("youtubePassword");
    		editor.remove("renrenAccessToken");
    		editor.remove("renrenExpires");
    		editor.commit();
        	Toast.makeText(this, getResources().getString(R.string.clear_toast), Toast.LENGTH_SHORT).show();
    	} else if (key.equals("notifications")) {
    		CheckBoxPreference notifications = (CheckBoxPreference)preference;
    		// isChecked already reflects the new state here, so a checked box registers for push
    		// with the support email as sender id and an unchecked one unregisters; both outcomes
    		// are logged.
    		if (notifications.isChecked()) {
                GCMRegistrar.register(getApplicationContext(), TalkingFriendsApplication.supportEmail);
    			FlurryTracker.logEvent("PushNotifications", "subscribed", "yes");
    		} else {
                GCMRegistrar.unregister(getApplicationContext());
    			FlurryTracker.logEvent("PushNotifications", "subscribed", "no");
    		}
    	} else if (key.equals("devBackend")) {
            CheckBoxPreference devBackend = (CheckBoxPreference) preference;
            
            // A checked box creates the marker file that onCreate reads back; any exception while
            // creating it is swallowed.
            if (devBackend.isChecked()) {
                try {
                    ServerUrls.develDir.createNewFile();
                } catch (Exception e) {
                }
            } else {
                ServerUrls.develDir.delete();
            }
        }
    	// Returning true reports every click as handled, including keys not matched above.
    	return true;
    }
}
