/*
 * Waits for the screen orientation named by the reqScreenOrientation extra. It then starts a copy
 * of the launching intent, aimed at the activity named by the mainPackageName and mainClassName
 * extras, and finishes itself. If the current orientation already matches, it launches straight
 * from onCreate; otherwise it launches on the first matching configuration change.
 */
package com.ixtenix.talkingfriends.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class ScreenOrientationWaiterActivity extends Activity {

	private static final String TAG = ScreenOrientationWaiterActivity.class.getName();

	private String mainPackageName;
	private String mainClassName;
	private int requiredOrientation;
	private boolean launched = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		mainPackageName = bundle.getString("mainPackageName");
		mainClassName = bundle.getString("mainClassName");
		if (bundle.containsKey("reqScreenOrientation")) {
			requiredOrientation = bundle.getInt("reqScreenOrientation");
		} else {
			// getInt would return 0 for an absent key, so a missing value fails at creation
			// instead.
			throw new IllegalArgumentException("Missing value for 'reqScreenOrientation' in bundle");
		}
		Configuration configuration = getResources().getConfiguration();
		if (configuration.orientation == requiredOrientation) {
			launchMainActivity();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (!launched && newConfig.orientation == requiredOrientation) {
			launchMainActivity();
		}
	}

	private void launchMainActivity() {
		// Set before starting, so a later configuration change cannot launch the target a second
		// time.
		launched = true;
		// Copying the launching intent carries all its extras over to the target activity.
		Intent i = new Intent(getIntent());
		i.setClassName(mainPackageName, mainClassName);
		startActivity(i);
		finish();
	}
}
