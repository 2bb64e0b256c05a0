/*
 * Every method body is empty, and the constructor stores none of its arguments. The public
 * activity field stays null unless it is set from outside, and calls such as showAds, onPause or
 * term have no effect.
 */
package com.ixtenix.talkingfriends.ad;

import android.view.View;

import com.ixtenix.talkingfriends.MainProxy;

public class AdManager {
	private static final String TAG = AdManager.class.getName();

	public MainProxy activity;

	public AdManager(MainProxy activity, int numAdBoxesWithSearchField,
			int numAdBoxes) {
	}

	void addAdView(final View adView) {
	}

	public synchronized void setupAdProviders(String sampleData,
			boolean debug) {
	}

	private void start() {
	}

	public void hideAds() {
	}

	public void showAds() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onStop() {
	}

	public void term() {
	}

	public void newSession() {
	}
}
