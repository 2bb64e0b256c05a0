/*
 * showAd, hasReturned and shouldUseO7Interstitials always return false, and fetchAd and the
 * constructor do nothing.
 */
package com.ixtenix.talkingfriends.ad;

import android.content.Intent;

import com.ixtenix.talkingfriends.MainProxy;

public class Interstitial {

	public Interstitial(MainProxy activity) {
	}

	public boolean showAd() {
		return false;
	}

	public void fetchAd() {
	}

	public boolean hasReturned(Intent intent) {
		return false;
	}

	public static boolean shouldUseO7Interstitials(MainProxy activity) {
		return false;
	}

}
