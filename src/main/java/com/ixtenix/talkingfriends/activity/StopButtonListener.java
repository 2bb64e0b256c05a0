/*
 * Stop-button touch listener: on release it runs the base class's release handling, then detaches
 * the given AnimationPlayer from the media engine's scheduler.
 */
package com.ixtenix.talkingfriends.activity;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.engine.MediaEngine;
import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;

final class StopButtonListener extends ColorFilterTouchListener {

	final AnimationPlayer player;

	StopButtonListener(AnimationPlayer player) {
		super();
		this.player = player;
	}

	@Override
	public final void onRelease(View v, MotionEvent e) {
		super.onRelease(v, e);
		MediaEngine.getInstance().getScheduler().detach(player);
	}
}
