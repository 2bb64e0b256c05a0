/*
 * Runs the permission helper's a call for the given Preferences screen on a separate thread and
 * discards any exception it throws.
 */
package com.ixtenix.superstarfree.activity;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;

final class ClearDataThread extends Thread {
	final Preferences owner;
	
	ClearDataThread(Preferences preferences) { owner = preferences; }

	   @Override
	   public final void run() {
	    try {
	       TalkingFriendsApplication.getPermissionHelper().a(owner);
	    } catch (Exception ex) {
	    }
	    }
}
