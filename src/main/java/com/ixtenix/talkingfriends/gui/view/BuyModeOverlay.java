/*
 * Shows a buy-mode instructions panel inside a container view and restores the screen when the
 * panel is hidden. show(callback) inflates the layout, wires the switch and touch listeners,
 * stores the callback and then returns the inherited show() result. onShow pauses the screen
 * through a new ScreenLifecycleHandler and reveals the container, and onHide empties the container
 * and resumes with the same arguments. onShow reads the container field that show(callback)
 * assigns, so show(callback) must run first.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.funnetworks.ui.PanelView;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.ScreenLifecycleHandler;
import com.ixtenix.talkingfriends.gui.Switch;

public final class BuyModeOverlay extends PanelView {
	
	/**
	 * Read by BuyModeCheckedListener when the switch is turned on; replaced on every successful
	 * show(callback).
	 */
	BuyModeCallback callback;
	
	private ScreenLifecycleHandler modeController;
	private ViewGroup container;
	
	protected MainProxy proxy;
	private int containerId;
	
	public BuyModeOverlay(MainProxy proxy, int containerId) {
		this.proxy = proxy;
		this.containerId = containerId;
	}
	
	public final boolean show(BuyModeCallback callback) {
		container = (ViewGroup) proxy.findViewById(containerId);
		// An occupied container means another panel is up, so nothing is inflated and the callback
		// is not stored.
		if (container.getChildCount() > 0) {
			return false;
		} else {
			proxy.getLayoutInflater().inflate(R.layout.buy_mode_on, container);
			container.setOnTouchListener(new BuyModeTouchListener(this));
			Switch buyModeOnCheckbox = (Switch)proxy.findViewById(R.id.buyModeOnCheckbox);
			// The switch is reset before its listener is attached, so the reset never reaches
			// BuyModeCheckedListener.
			buyModeOnCheckbox.setChecked(false);
			buyModeOnCheckbox.setOnCheckedChangeListener(new BuyModeCheckedListener(this));
			((ImageView)proxy.findViewById(R.id.buyModeOnBg)).setImageDrawable(proxy.getResources().getDrawable(R.drawable.childmode_instructions));
			((ImageView)proxy.findViewById(R.id.buyModeOnIcon)).setImageDrawable(proxy.getResources().getDrawable(R.drawable.childmode_instructions_tffriends));
			((TextView)proxy.findViewById(R.id.buyModeOnText)).setText(proxy.getString(R.string.proceed_instructions) + "\n" + proxy.getString(R.string.instructions_switch_this));
			
			this.callback = callback;

			return show();
		}
	}

	@Override
	protected final boolean onShow() {
		modeController = new ScreenLifecycleHandler(this);
		modeController.handlePause(false, true);
		container.setVisibility(View.VISIBLE);
		return true;
	}

	@Override
	protected final boolean onHide() {
		ViewGroup container = (ViewGroup) proxy.findViewById(containerId);
		container.setOnTouchListener(null);
		container.setVisibility(View.GONE);
		if (container.getChildCount() > 0) {
			container.removeAllViews();
		}
		modeController.handleResume(false, true);
		modeController = null;
		return true;
	}
}
