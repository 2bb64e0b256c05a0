/*
 * Shows the SD card panel. On each show it asks VideoSaver to save the library video for the
 * activity, refreshes the host's gallery button, and makes a click on the panel go back. onHide
 * hides the panel and removes that listener.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.app.Activity;
import android.view.View;

import com.ixtenix.share2.VideoSaver;
import com.ixtenix.superstarfree.R;

/**
 * SD card recorder menu item.
 * 
 */
public final class SdCardMenuItem extends RecorderMenuItem {

	private Activity activity;

	RecorderMenuHost menuHost;

	public SdCardMenuItem(RecorderMenuHost menuHost) {
		super();
		this.menuHost = menuHost;
		activity = menuHost.getActivity();
		view = activity.findViewById(R.id.recorderMenuSDCardInclude);
		iconResId = R.drawable.recorder_menu_button_icon_gallery;
	}

	@Override
	protected final boolean onShow() {
		view.setVisibility(View.VISIBLE);
		VideoSaver.getInstance().saveLibraryVideo(activity);
		menuHost.getGalleryButton().refresh();
		view.setOnClickListener(new SdCardClickListener(this));
		return true;
	}

	@Override
	protected final boolean onHide() {
		view.setVisibility(View.GONE);
		view.setOnClickListener(null);
		return true;
	}
}
