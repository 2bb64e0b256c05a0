package com.ixtenix.superstarfree.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the buy page of the video being shown.
 */
final class BuyButtonClickListener implements View.OnClickListener {

	/**
	 * buyUrl is read at click time, so a change to the video's URL before the click is used.
	 */
	final Video video;

	BuyButtonClickListener(Video video) {
		this.video = video;
	}

	@Override
	public final void onClick(View v) {
		video.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video.buyUrl)));
	}
}
