/*
 * Keeps the last few timestamped messages and shows them in a translucent text overlay while the
 * app is in debug mode. attach creates the view and records the proxy. log trims the list, builds
 * the text under the class lock, and posts a LogUpdater to the proxy's UI handler so the view is
 * changed on the UI thread. Before attach, messages are still stored but nothing is shown.
 */
package com.ixtenix.diagnostics;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

public final class DebugLog {

	static TextView logView;
	private static MainProxy proxy;
	/**
	 * Starts at 2 and becomes 5 once attach runs.
	 */
	private static int maxLines = 2;
	private static LinkedList<String> lines = new LinkedList<String>();

	public static void attach(MainProxy context, RelativeLayout containerToAttachTo) {
		proxy = context;
		maxLines = 5;

		// create params
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,	RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The 160 top margin is in raw pixels and is not density scaled.
		params.setMargins(0, 160, 0, 0);

		// create view
		logView = new TextView(context);
		logView.setLayoutParams(params);
		logView.setTextSize(16);
		logView.setTextColor(Color.BLACK);
		logView.setTypeface(Typeface.DEFAULT_BOLD);
		// An alpha of 51 out of 255 gives a 20 percent black tint.
		logView.setBackgroundColor(Color.argb(51, 0, 0, 0));
		logView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		// add view
		containerToAttachTo.addView(logView, containerToAttachTo
				.getChildCount() - 1);
	}

	public synchronized static void log(String message) {

		if (TalkingFriendsApplication.isDebugMode()) {

		// Timestamps look like 14-03-07-250: hours, minutes, seconds and milliseconds.
		SimpleDateFormat format = new SimpleDateFormat("HH-mm-ss-SSS");
		Date date = new Date(System.currentTimeMillis());

		// add to lines
		if (lines.size() == maxLines) {
			// Drops the oldest line when the list is full; with maxLines 5, the sixth message
			// removes the first.
			lines.remove(0);
		}
		lines.add(format.format(date) + "  " + message);

		// build the displayed text
		StringBuffer buffer = new StringBuffer();
		if (logView != null) {
			Iterator<String> iterator = lines.iterator();
			while (iterator.hasNext()) {
				String text = iterator.next();
				buffer.append(text + '\n');
			}
		}

		// update the text
		if (proxy != null) {
			proxy.getUiHandler().post(new LogUpdater(buffer));
		}

		}
	}

}
