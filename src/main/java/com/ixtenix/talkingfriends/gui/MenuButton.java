/*
 * Wraps an inflated o7_image_button layout as a menu button whose icon and label come from the
 * resource ids given to the constructor. Disabling works in one of two modes. By default the
 * enabled views are greyed with a multiply color filter and the text turns gray. After
 * useLayoutSwitching, the enabled layout is hidden and a separate disabled layout is shown
 * instead. The disabled flag remembers the last enable or disable call, so refresh can apply that
 * look again in whichever mode is current.
 */
package com.ixtenix.talkingfriends.gui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;
import com.ixtenix.superstarfree.R;

@Deprecated
public final class MenuButton {

	/**
	 * Read on each enable or disable call, so a mode change takes effect only on the next one.
	 */
	private boolean tintingMode = true;

	private boolean disabled = false;
	
	private RelativeLayout rootLayout;

	private View enabledLayout;

	private View disabledLayout;

	private ImageView enabledButton;

	private ImageView disabledButton;

	private ImageView iconView;

	private ImageView disabledIconView;

	private TextView textView;

	private int enabledTextColor;

	public MenuButton(Activity activity, int iconId, int textId) {
		rootLayout = (RelativeLayout) activity.getLayoutInflater().inflate(
				R.layout.o7_image_button, null);
		tintingMode = true;
		enabledLayout = rootLayout.findViewById(R.id.o7ImageButtonLayout);
		disabledLayout = rootLayout
				.findViewById(R.id.o7ImageButtonLayoutDisabled);
		enabledButton = (ImageView) rootLayout.findViewById(R.id.o7ImageButton);
		disabledButton = (ImageView) rootLayout
				.findViewById(R.id.o7ImageButtonDisabled);

		iconView = (ImageView) rootLayout.findViewById(R.id.o7ImageButtonIcon);
		iconView.setImageResource(iconId);
		disabledIconView = (ImageView) rootLayout
				.findViewById(R.id.o7ImageButtonIconDisabled);

		textView = (TextView) rootLayout.findViewById(R.id.o7ImageButtonText);
		textView.setText(textId);
		// Remember the text color to restore it in enable().
		enabledTextColor = textView.getCurrentTextColor();
		
		TextView disabledTextView = (TextView) rootLayout.findViewById(R.id.o7ImageButtonTextDisabled);
		// The disabled layout carries its own copy of the label so it reads the same when it is
		// shown in place of the enabled one.
		disabledTextView.setText(textId);
	}

	public final void enable() {
		this.disabled = false;
		if (tintingMode) {
			enabledButton.setEnabled(true);
			if (iconView != null)
				iconView.setColorFilter(null);
			if (textView != null)
				textView.setTextColor(enabledTextColor);
			enabledButton.setColorFilter(null);
		} else {
			disabledLayout.setEnabled(true);
			disabledLayout.setVisibility(View.GONE);

			enabledLayout.setEnabled(true);
			enabledLayout.setVisibility(View.VISIBLE);
		}
	}

	public final void disable() {
		this.disabled = true;
		if (tintingMode) {
			enabledButton.setEnabled(false);
			// Gray with MULTIPLY darkens the image while keeping its shape and transparency.
			enabledButton.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			if (iconView != null)
				iconView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			if (textView != null)
				textView.setTextColor(Color.GRAY);
		} else {
			enabledLayout.setEnabled(false);
			enabledLayout.setVisibility(View.GONE);

			disabledLayout.setEnabled(false);
			disabledLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Applies the current enabled or disabled look again, e.g. after a press filter was left on.
	 */
	public final void refresh() {
		if (disabled) {
			disable();
		} else {
			enable();
		}
	}

	public final void setTouchListener(ColorFilterTouchListener touchListener) {
		// Only the enabled button image gets the listener; the disabled layout has none.
		enabledButton.setOnTouchListener(touchListener);
	}

	public final ImageView getIconView() {
		return iconView;
	}

	public final TextView getTextView() {
		return textView;
	}

	public final RelativeLayout getRootLayout() {
		return rootLayout;
	}

	public final void setDisabledIcon(int iconId) {
		disabledIconView.setImageResource(iconId);
	}

	/**
	 * Call before enable or disable for the layout swap to be used; nothing on screen changes
	 * until then.
	 */
	public final void useLayoutSwitching() {
		tintingMode = false;
	}
}
