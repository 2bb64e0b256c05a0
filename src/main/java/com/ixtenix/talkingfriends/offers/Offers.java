/*
 * Holds one static OfferProvider, which init replaces with a new one on each call, ignoring the
 * context. The action setters do nothing, and both action queries always return false.
 */
package com.ixtenix.talkingfriends.offers;

import android.content.Context;

public class Offers {
	public static final String[] PROVIDER_NAMES;
	private static final String TAG;
	public static OfferProvider provider;

	static {
		PROVIDER_NAMES = new String[0];
		TAG = Offers.class.getName();
	}

	public static void setCurrActionIsGC() {
	}

	public static void setCurrActionIsUnlock() {
	}

	public static boolean wasLastActionUnlock() {
		return false;
	}

	public static boolean wasLastActionGC() {
		return false;
	}

	public static synchronized void init(Context context) {
		provider = new OfferProvider();
	}
}
