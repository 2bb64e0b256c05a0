/*
 * Shows a panel that plays the device's default ringtone while it is visible. onShow shows the
 * view, attaches a click listener that goes back through the host, and starts playback. onHide
 * hides the view, drops the listener and stops playback.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.app.Activity;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.provider.Settings;
import android.view.View;

import com.ixtenix.superstarfree.R;

/**
 * Ringtone recorder menu item.
 * 
 */
public final class RingtoneMenuItem extends RecorderMenuItem {

	private Ringtone ringtone;

	private Activity activity;

	private RecorderMenuHost menuHost;

	public RingtoneMenuItem(RecorderMenuHost menuHost) {
		super();
		this.menuHost = menuHost;
		activity = menuHost.getActivity();
		view = activity.findViewById(R.id.recorderMenuRingtoneInclude);
		iconResId = R.drawable.recorder_menu_button_icon_ringtone;
		view.setOnClickListener(new RingtoneClickListener(this, menuHost));
	}

	@Override
	protected final boolean onShow() {
		view.setVisibility(View.VISIBLE);
		// The listener is attached again on every show because onHide clears it; the constructor
		// also sets one before the first show.
		view.setOnClickListener(new RingtoneClickListener(this, menuHost));
		ringtone = RingtoneManager.getRingtone(activity,
				Settings.System.DEFAULT_RINGTONE_URI);
		// no default ringtone may be set on the device
		if (ringtone != null) {
			ringtone.play();
		}
		return true;
	}

	@Override
	protected final boolean onHide() {
		view.setVisibility(View.GONE);
		// The click listener is set again on the next show.
		view.setOnClickListener(null);
		if (ringtone != null) {
			ringtone.stop();
		}
		return true;
	}

}
