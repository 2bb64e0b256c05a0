/*
 * Throttles a promo dialog so it may show only while this helper instance has recorded no answer
 * and the last stored answer is at least 36 hours old. recordAnswer must be called on each answer;
 * it raises the in-memory count and saves the time, so both checks then block. Debug mode bypasses
 * both checks.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

public final class PromoDialogHelper {
	private final MainProxy proxy;

	/**
	 * Counts answers for this instance only; the count is not persisted, so a new helper starts at
	 * zero.
	 */
	private int answerCount = 0;
	
	public PromoDialogHelper(MainProxy proxy) {
		this.proxy = proxy;
	}
	
	public final boolean shouldShow() {
		boolean shouldShow = true;
		// In debug mode the dialog is always allowed, skipping both the answer and time checks.
		if (TalkingFriendsApplication.isDebugMode()) {
			shouldShow = true;
		} else {
			if (answerCount > 0) {
				shouldShow = false;
			} else {
				SharedPreferences prefs = proxy.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				// The default of 0 means no answer was ever stored, so the elapsed time is huge
				// and the dialog is allowed.
				long lastAnswered = prefs.getLong(PROPERTY_LAST_ANSWERED, 0);
				// Example: an answer 24 hours ago gives 86400000 < 129600000, so the result is
				// false.
				shouldShow = System.currentTimeMillis() - lastAnswered < NO_DIALOG_INTERVAL ? false : true;
			}
		}
		return shouldShow;
	}

	public final void recordAnswer() {
		answerCount++;

		long now = System.currentTimeMillis();
		SharedPreferences prefs = proxy.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(PROPERTY_LAST_ANSWERED, now);
		// commit writes synchronously, so the timestamp is stored before the method returns.
		editor.commit();
	}

	private static final String PREFS_NAME = "promoDialog";
	private static final String PROPERTY_LAST_ANSWERED = "nAnswered";

	/**
	 * One day in milliseconds times 3/2 gives 129600000 ms, which is 36 hours; the arithmetic is
	 * done in long.
	 */
	private static final long NO_DIALOG_INTERVAL = 86400000l * 3 / 2;

}
