/*
 * Shows the no-connection message as an untitled info dialog, with the proxy as the Context; the
 * -1 makes InfoDialog skip the title.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import android.app.Dialog;

import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.MainProxy;

public final class NoInternetDialog
{
	
	public static Dialog createNoInternetDialog(final MainProxy proxy, NeutralCallback callback)
	{
		return InfoDialog.createInfoDialog(proxy, -1, R.string.no_internet_connection, callback);
	}
}
