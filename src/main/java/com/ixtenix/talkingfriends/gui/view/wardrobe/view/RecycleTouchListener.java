/*
 * Drives the recycle button of a wardrobe item line. A tap shows a hint dialog telling the user to
 * hold the button, and a 3000 ms hold shows a sell dialog with the item's description and return
 * price. Each dialog is stored on the line and fires event -6 synchronously when opened. Its
 * listeners clear the stored dialog and post -6 asynchronously when it closes.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.app.AlertDialog.Builder;

import com.ixtenix.funnetworks.ui.touch.LongPressTouchListener;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.addon.AddOn;
import com.ixtenix.talkingfriends.gui.view.wardrobe.model.AddOnItem;

import java.text.NumberFormat;

final class RecycleTouchListener extends LongPressTouchListener {
	final WardrobeItemButtonsLineView buttonsLine;

	RecycleTouchListener(WardrobeItemButtonsLineView view) {
		// hold duration in milliseconds
		super(3000L);
		this.buttonsLine = view;
	}

	@Override
	public final void onLongPress() {
		// The stored sellDialog blocks a second copy only while it is showing; a stored dialog
		// that is no longer showing does not block a new one.
		if (this.buttonsLine.isEnabled()
				&& (this.buttonsLine.sellDialog == null || !this.buttonsLine.sellDialog
						.isShowing())) {
			Builder builder = new Builder(buttonsLine.getContext());
			String format = buttonsLine
					.getContext()
					.getString(
							R.string.wardrobe_buttons_line_hold_recycle_button_sell);
			// Assumes the line's addOn is an AddOnItem; any other type makes this cast throw.
			AddOn addOn = ((AddOnItem) this.buttonsLine.addOn).getAddOn();
			// NumberFormat uses the default locale, so a price of 1500 shows as 1,500 in an
			// English locale.
			builder.setMessage(String.format(format, new Object[] {
					addOn.getDescription(),
					NumberFormat.getInstance().format(
							addOn.calculateReturnPrice()) }));
			builder.setPositiveButton(R.string.ok, new SellConfirmListener(
					this));
			builder.setNegativeButton(R.string.cancel, new SellCancelListener(
					this));
			builder.setOnCancelListener(new SellDismissListener(this));
			this.buttonsLine.eventBus.fire(-6, this.buttonsLine);
			this.buttonsLine.sellDialog = builder.show();
		}
	}

	@Override
	public final void onTap() {
		// Same guard as onLongPress, but against the hold hint dialog, so each dialog is limited to
		// one copy.
		if (this.buttonsLine.isEnabled()
				&& (this.buttonsLine.holdHintDialog == null || !this.buttonsLine.holdHintDialog
						.isShowing())) {
			Builder builder = new Builder(buttonsLine.getContext());
			// The 3 in the hint text is a separate literal from the 3000 ms passed to the
			// superclass, so changing one does not change the other.
			builder.setMessage(String.format(buttonsLine.getContext()
					.getString(R.string.wardrobe_buttons_line_hold_recycle_button),
					Integer.valueOf(3)));
			builder.setNeutralButton(R.string.ok, new RecycleConfirmListener(
					this));
			builder.setOnCancelListener(new RecycleDismissListener(this));
			this.buttonsLine.eventBus.fire(-6, this.buttonsLine);
			this.buttonsLine.holdHintDialog = builder.show();
		}
	}
}
