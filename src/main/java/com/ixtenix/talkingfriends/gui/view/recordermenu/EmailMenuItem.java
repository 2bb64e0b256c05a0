/*
 * Menu item that shares the default video file by email. Showing it builds an ACTION_SEND intent
 * with a subject, rich promo text and the file as attachment, launches it and logs the share;
 * hiding it brings the share label and scroll back.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Html;

import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.FlurryTracker;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

/**
 * Class for menu item Email.
 */
public final class EmailMenuItem extends RecorderMenuItem {

	/*
	 * Member variables
	 */

    private RecorderMenuHost menuView;

    /** The mail app the user chose, or null for any. */
    ResolveInfo mailApp;

	/**
	 * Constructor.
	 */
	public EmailMenuItem(final RecorderMenuHost menuView) {

		this.menuView = menuView;
		
        iconResId = R.drawable.recorder_menu_button_icon_mail;

	}

	@Override
	protected final boolean onShow() {
		
		final Activity activity = menuView.getActivity();
		
		final String emailSubject =
			activity.getResources().getString(
			TalkingFriendsApplication.getEmailSubjectRes());

        final Uri attachmentUri = Uri.fromFile(TalkingFriendsApplication.getDefaultVideoFile());
        
        // create and show email intent
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);

        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);

        // Promo text comes from the "prefs" store opened in mode 0; without a promoRichText entry
        // the given default is used.
        final String preference = activity
        .getSharedPreferences("prefs", 0)
        .getString("promoRichText", "");

        // Html.fromHtml turns the stored markup into styled text before it is attached.
        intent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(preference));

	    intent.putExtra(Intent.EXTRA_STREAM, attachmentUri);
	    
        intent.setType("text/html");
        // With no chosen mail app the intent stays implicit and the system picks a receiver;
        // otherwise it is pinned to that app's activity.
        if (mailApp != null) {
            intent.setClassName(mailApp.activityInfo.packageName, mailApp.activityInfo.name);
        }
        
        // Request code 1 identifies this launch in the activity's onActivityResult.
        activity.startActivityForResult(intent, 1);
        
        FlurryTracker.logEvent("ShareMenuCompleted", "video", "email"); //$NON-NLS-1$ //$NON-NLS-2$
        
		return true;

	}

	@Override
	protected final boolean onHide() {
		menuView.showShareLabelAndScroll();
		return true;
	}

}
