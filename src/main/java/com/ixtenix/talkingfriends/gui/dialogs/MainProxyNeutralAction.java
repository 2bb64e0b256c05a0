/*
 * Neutral callback that reports the OK press to the proxy as an answer for its position, while a
 * cancel goes through the inherited onDismiss.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import com.ixtenix.talkingfriends.MainProxy;

public final class MainProxyNeutralAction extends MainProxyAction implements NeutralCallback
{
	public MainProxyNeutralAction(MainProxy main, int position)
	{
		super(main, position);
	}

	@Override
	public final void onNeutral()
	{
		proxy.onDialogAnswered(position);
	}
}
