/*
 * Confirm callback that reports yes and no the same way, as onDialogAnswered with its position;
 * only a cancel goes to onDialogDismissed through the base class.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import com.ixtenix.talkingfriends.MainProxy;

public class MainProxyConfirmAction extends MainProxyAction implements ConfirmCallback
{
	
	public MainProxyConfirmAction(MainProxy proxy, int position)
	{
		super(proxy, position);
	}

	@Override
	public void onPositive()
	{
		proxy.onDialogAnswered(position);
	}

	@Override
	public void onNegative()
	{
		proxy.onDialogAnswered(position);
	}

}
