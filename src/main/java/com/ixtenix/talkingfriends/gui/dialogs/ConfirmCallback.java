/*
 * Callback for a two-button dialog, covering the positive answer, the negative answer and the
 * inherited dismiss.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

public interface ConfirmCallback extends DismissCallback
{
	void onPositive();
	void onNegative();
}
