/*
 * Maps a cancel of a one-button dialog to onDismiss, so cancelling is told apart from pressing the
 * button; a null callback is ignored.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import android.content.DialogInterface;

final class NeutralCancelListener implements DialogInterface.OnCancelListener
{
	final NeutralCallback callback;

	NeutralCancelListener(NeutralCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		if (callback != null)
		{
			callback.onDismiss();
		}
	}
}
