/*
 * Shows the recorder menu's progress panel. The constructor binds the included layout, its
 * progress bar and its icon from the host activity, and callers push values through setProgress
 * while the panel is shown. onShow zeroes the bar before making the panel visible, so a new run
 * never starts from the previous run's value. onHide only hides the panel.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.gui.O7ProgressBar;

/**
 * Progress bar recorder menu item.
 * 
 */
public final class ProgressMenuItem extends RecorderMenuItem {

	private ImageView icon;

	private double percentage;

	private double maxValue;
	
	private Activity activity;
	
	private O7ProgressBar progressBar;

	public ProgressMenuItem(RecorderMenuHost menuHost) {
		super();
		activity = menuHost.getActivity();
		view = activity.findViewById(R.id.recorderMenuProgressInclude);
		progressBar = (O7ProgressBar) view.findViewById(R.id.recorderMenuProgressProgressBar);
		// The bar is given its top layer, its body and its mask drawables together, loaded through
		// the activity's resources.
		progressBar.setDrawables(activity.getResources(), R.drawable.recorder_menu_progress_bar_top_layer_2x, R.drawable.recorder_menu_progress_bar_2x, R.drawable.recorder_menu_progress_bar_mask_2x);		
		
		icon = (ImageView) view.findViewById(R.id.recorderMenuProgressIcon);
	}

	@Override
	protected final boolean onShow() {
		progressBar.setPercentage(0);
		view.setVisibility(View.VISIBLE);
		return true;
	}

	@Override
	protected final boolean onHide() {
		view.setVisibility(View.GONE);
		return true;
	}

	/**
	 * When maxValue is positive, progress is scaled against it: progress 30 with maxValue 60 gives
	 * 50. Otherwise progress is passed through as an already computed percentage.
	 */
	public final void setProgress(double progress) {
		if (maxValue > 0) {
			percentage = progress / maxValue * 100;
		} else {
			percentage = progress;
		}
		progressBar.setPercentage(percentage);
	}
	
	/**
	 * Set the progress text of upload, download, etc.
	 * 
	 * @param resId
	 *            string resource id of the progress text
	 */
	public final void setProgressText(int resId) {
		progressBar.setProgressText(resId);
	}
	
	public final void setIconResource(int resId) {
		icon.setImageResource(resId);
	}

	/**
	 * @return the icon
	 */
	public final ImageView getIcon() {
		return icon;
	}
	
}
