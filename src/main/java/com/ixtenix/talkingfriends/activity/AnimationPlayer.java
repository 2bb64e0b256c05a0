/*
 * Shows a running animation. onCreate composes the scheduler's current frames into a bitmap for
 * the background view, hooks the stop button to a StopButtonListener and keeps the screen on over
 * the surface. onResume starts the tracker session and timer, gives the surface view to the media
 * engine and attaches this activity to the scheduler. onPause composes the last frames, detaches,
 * and stops the timer and the session. The active flag, read through isOn, starts true and changes
 * only through onToggled.
 */
package com.ixtenix.talkingfriends.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.ixtenix.engine.MediaEngine;
import com.ixtenix.engine.animation.FrameBitmap;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.FlurryTracker;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.ActivityCallback;

import java.util.List;

public class AnimationPlayer extends Activity implements ActivityCallback {

	private boolean active;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		active = true;
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		List<FrameBitmap> bitmaps = MediaEngine.getInstance().getScheduler().getCurrentFrames();
		Bitmap b = TalkingFriendsApplication.getMainProxy().composeBitmap(bitmaps, true);
		// composeBitmap can return null, and then the background keeps what the layout gives it.
		if (b != null) {
			ImageView backgroundImageView = (ImageView) findViewById(R.id.background);
			backgroundImageView.setImageBitmap(b);
		}

		StopButtonListener stopButtonListener = new StopButtonListener(this);
		View stop = findViewById(R.id.stopbtn);
		stop.setOnTouchListener(stopButtonListener);

		View sv = findViewById(R.id.surface);
		sv.setKeepScreenOn(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlurryTracker.startSession(this);

		//UT timer
		TalkingFriendsApplication.startUtTimer();
		
		FlurryTracker.logEvent("ShareMenuClicked", "video", "play");
		SurfaceView sv = (SurfaceView) findViewById(R.id.surface);
		MediaEngine.getInstance().setSurfaceView(sv);
		MediaEngine.getInstance().getScheduler().attach(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The frames are composed before this activity detaches, and the returned bitmap is not
		// stored here.
		List<FrameBitmap> bitmaps = MediaEngine.getInstance().getScheduler().getLastFrames();
		TalkingFriendsApplication.getMainProxy().composeBitmap(bitmaps, true);
		MediaEngine.getInstance().getScheduler().detach(this);
		
		//UT timer
		TalkingFriendsApplication.stopUtTimer();
		
		FlurryTracker.endSession(this);
	}

	@Override
	public void onBackPressed() {
		// Detaches from the scheduler without calling super, so the default back handling, which
		// finishes the activity, does not run here.
		MediaEngine.getInstance().getScheduler().detach(this);
	}

	@Override
	public final void onToggled(boolean active) {
		this.active = active;
	}

	@Override
	public final boolean isOn() {
		return active;
	}

}
