/*
 * Base callback that forwards a dismissal to MainProxy, tagged with the position it was built
 * with.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import com.ixtenix.talkingfriends.MainProxy;

import org.springframework.util.Assert;

public class MainProxyAction implements DismissCallback
{
	public MainProxy proxy;
	public int position;
	
	public MainProxyAction(MainProxy main, int position)
	{
		// Fails fast on a null proxy, because every callback method dereferences it.
		Assert.notNull(main, "main must not be null");
		proxy = main;
		this.position = position;
	}

	@Override
	public void onDismiss()
	{
		proxy.onDialogDismissed(position);
	}
}
