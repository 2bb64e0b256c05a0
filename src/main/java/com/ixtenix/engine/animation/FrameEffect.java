package com.ixtenix.engine.animation;

import android.app.Activity;

/**
 * An effect a frame carries, applied to the activity that shows the frame.
 */
public interface FrameEffect {

	public void apply(Activity activity);
}
