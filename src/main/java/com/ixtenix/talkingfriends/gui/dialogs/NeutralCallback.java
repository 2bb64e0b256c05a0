/*
 * Callback for a one-button dialog, covering the button press and the inherited dismiss.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

public interface NeutralCallback extends DismissCallback
{
	void onNeutral();
}
