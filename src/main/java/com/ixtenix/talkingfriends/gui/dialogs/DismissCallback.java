/*
 * Single notification that a dialog was closed without a button answer.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

public interface DismissCallback
{
	void onDismiss();
}
