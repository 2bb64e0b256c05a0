/*
 * Builds a yes/no alert dialog that routes both buttons and a cancel to one ConfirmCallback
 * through small listener classes; the dialog is created but not shown.
 */
package com.ixtenix.talkingfriends.gui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.ixtenix.superstarfree.R;

public final class ConfirmDialog
{
	
	public static Dialog createConfirmDialog(Context context, String title, String message, ConfirmCallback callback)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		// With a null title, setTitle is skipped and no title is set.
		if (title != null)
		{
			builder.setTitle(title);
		}
		
		builder.setMessage(message);
		builder.setPositiveButton(R.string.yes, new PositiveClickListener(callback));
		builder.setNegativeButton(R.string.no, new NegativeClickListener(callback));
		// A cancel, such as a back key press, reaches the callback as onDismiss, not as
		// onNegative.
		builder.setOnCancelListener(new ConfirmCancelListener(callback));
		
		return builder.create();
	}

}
