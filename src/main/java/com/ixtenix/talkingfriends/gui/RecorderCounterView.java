package com.ixtenix.talkingfriends.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.events.EventBus;
import com.ixtenix.talkingfriends.events.EventListener;

import org.springframework.util.Assert;

/**
 * Drives the record button's frames and the counter tray from bus events.
 */
public final class RecorderCounterView implements EventListener {

	// Android components.
	private final ImageView recorderButton;
	private final ViewGroup counterView;
	final TextView counterText;
	private final Context context;

	// Drawables.
	private final Drawable frame1Drawable;
	private final Drawable frame2Drawable;
	private final Drawable frame0Drawable;

	// Animation.
	private int slideAnimation = R.anim.recorder_counter_slide_down;

	// Counter.
	private int countThreshold = 9;
	private int tapCount = 0;

	// State.
	private int trayResId = R.drawable.record_tray;

	public RecorderCounterView(Activity activity, EventBus eventBus,
			int frame1DrawableId, int frame2DrawableId, int frame0DrawableId,
			int countThreshold, int trayResId, int slideDownAnimation,
			int slideUpAnimation) {

		this.context = activity;
		// Assert.notNull throws as soon as any required view or drawable is missing.
		Assert.notNull(activity);
		recorderButton = (ImageView) activity
				.findViewById(R.id.recorderButton);
		Assert.notNull(recorderButton);
		counterView = (ViewGroup) activity
				.findViewById(R.id.recorderCounterView);
		Assert.notNull(counterView);
		counterText = (TextView) activity
				.findViewById(R.id.recorderCounterText);
		Assert.notNull(counterText);

		frame1Drawable = activity.getResources().getDrawable(frame1DrawableId);
		Assert.notNull(frame1Drawable);
		frame0Drawable = activity.getResources().getDrawable(frame0DrawableId);
		Assert.notNull(frame0Drawable);
		frame2Drawable = activity.getResources().getDrawable(frame2DrawableId);
		Assert.notNull(frame2Drawable);

		this.slideAnimation = slideDownAnimation;
		this.countThreshold = countThreshold;

		// Listen for recorder counter events (id -100).
		eventBus.addListener(-100, this);

		// In debug mode the counter stays visible up to a count of 42 instead of the given threshold.
		if (TalkingFriendsApplication.isDebugMode()) {
			this.countThreshold = 42;
		}
	}

	@Override
	public final void onEvent(int eventId, Object data) {
		// Any other event id throws IllegalStateException.
		Assert.state(eventId == -100,
				"Unknown eventId=" + eventId);

		// Read the user counter.
		int count = 0;
		boolean recording = true;
		String s = (String) data;
		// data must be a String. A null or non-numeric value means recording stopped and resets
		// all state.
		try {
			count = Integer.parseInt(s);
		} catch (NumberFormatException e) {
			recording = false;
		}

		if (!recording) {
			// Cleanup recorder state.
			tapCount = 0;
			recorderButton.setImageDrawable(frame1Drawable);
			counterView.clearAnimation();
			counterView.setVisibility(View.GONE);
			counterText.setText(null);
		} else {
			// Increment tap counter.
			tapCount++;

			// Change recorder state every 5th tap.
			boolean changeState = tapCount % 5 == 0;
			if (changeState) {
				Drawable stateDrawable;
				if (recorderButton.getDrawable() == frame2Drawable) {
					stateDrawable = frame0Drawable;
				} else {
					stateDrawable = frame2Drawable;
				}
				// Show next state.
				recorderButton.setImageDrawable(stateDrawable);
			}

			boolean showCounter = count <= countThreshold;

			// Slide the counter tray in when the count is within the
			// threshold and the tray is hidden.
			if (showCounter) {
				boolean slidedown = counterView.getVisibility() != View.VISIBLE;
				if (slidedown) {
					// Show the tray with slide down animation.
					Animation animationSlide = AnimationUtils.loadAnimation(
							context, slideAnimation);
					AnimationListener listener = new CounterAnimationListener(
							this);
					animationSlide.setAnimationListener(listener);
					// The text is hidden while the tray slides in.
					counterText.setVisibility(View.GONE);
					counterView.setAnimation(animationSlide);
					counterView.setVisibility(View.VISIBLE);
				}
			}

			// While under the threshold update the counter.
			if (count < countThreshold) {
				counterText.setText("" + (count + 1));
			}
		}
	}
}
