/*
 * Shows a child-mode panel whose switch reflects and edits the saved child-mode flag, pausing the
 * screen while the panel is visible. onShow refuses when the container is occupied; otherwise it
 * pauses through a new ScreenLifecycleHandler, inflates the layout and wires the listeners. onHide
 * clears the container, resumes with the same arguments and drops the handler.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.funnetworks.ui.PanelView;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.ScreenLifecycleHandler;
import com.ixtenix.talkingfriends.gui.Switch;

public final class ChildModeOverlay extends PanelView {
	
	private ScreenLifecycleHandler modeController;
	
	protected MainProxy proxy;
	private int containerId;
	
	public ChildModeOverlay(MainProxy proxy, int containerId) {
		this.proxy = proxy;
		this.containerId = containerId;
	}
	
	@Override
	protected final boolean onShow() {
		ViewGroup container = (ViewGroup) proxy.findViewById(containerId);
		// A non-empty container means another popup is showing; nothing is inflated or paused.
		if (container.getChildCount() > 0) {
			return false;
		} else {
			modeController = new ScreenLifecycleHandler(this);
			modeController.handlePause(false, false);

			proxy.getLayoutInflater().inflate(R.layout.child_mode_off, container);
			container.setOnTouchListener(new ChildModeTouchListener(this));
			
			// The same package-named file that ChildModeCheckedListener writes to and InfoView's
			// switch reads.
			SharedPreferences prefs = proxy.getSharedPreferences(proxy.getPackageName()
					+ "_preferences", Activity.MODE_PRIVATE);

			Switch childModeCheckbox = (Switch)proxy.findViewById(R.id.childModeOffCheckbox);
			// The saved value, default false, is applied before the listener is attached, so
			// restoring it neither writes preferences nor closes the panel.
			childModeCheckbox.setChecked(prefs.getBoolean("childMode", false));
			childModeCheckbox.setOnCheckedChangeListener(new ChildModeCheckedListener(this, prefs));

			container.setVisibility(View.VISIBLE);

			return true;
		}
	}

	@Override
	protected final boolean onHide() {
		ViewGroup container = (ViewGroup) proxy.findViewById(containerId);
		container.setOnTouchListener(null);
		container.setVisibility(View.GONE);
		if (container.getChildCount() > 0) {
			container.removeAllViews();
		}
		modeController.handleResume(false, false);
		modeController = null;
		return true;
	}
}
