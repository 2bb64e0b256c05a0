/*
 * Builds a one-button information alert from string resource ids; the OK press goes to onNeutral
 * and a cancel goes to onDismiss of the same callback.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.ixtenix.superstarfree.R;

public final class InfoDialog
{
	
	public static Dialog createInfoDialog(Context context, int titleResId, int messageResId, NeutralCallback callback)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		// Only positive ids set a title, so NoInternetDialog passes -1 to get none.
		if (titleResId > 0)
		{
			builder.setTitle(titleResId);
		}
		
		builder.setMessage(messageResId);
		builder.setNeutralButton(R.string.ok, new NeutralClickListener(callback));
		builder.setOnCancelListener(new NeutralCancelListener(callback));
		
		return builder.create();
	}
}
