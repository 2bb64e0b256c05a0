/*
 * Forwards the single neutral button press to onNeutral; the which argument is ignored, and with a
 * null callback the dialog only closes.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import android.content.DialogInterface;

final class NeutralClickListener implements DialogInterface.OnClickListener
{
	final NeutralCallback callback;
	
	NeutralClickListener(NeutralCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if (callback != null)
		{
			callback.onNeutral();
		}
	}
}
