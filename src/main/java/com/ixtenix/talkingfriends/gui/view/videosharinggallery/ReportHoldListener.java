/*
 * Report button of one gallery row, built on LongPressTouchListener. A long hold asks whether to
 * report the video and passes this listener to the yes and no handlers. A shorter tap shows a
 * hint, formatted with the hold length in seconds, and an OK button. Either dialog is stored in
 * gallery.dialog.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.app.AlertDialog;

import com.ixtenix.funnetworks.ui.touch.LongPressTouchListener;
import com.ixtenix.superstarfree.R;

final class ReportHoldListener extends LongPressTouchListener {
	final VideoSharingGallery gallery;
	final VideoSharingGalleryObject galObj;

	ReportHoldListener(VideoSharingGallery gallery,
	                   VideoSharingGalleryObject galObj) {
		// The hold is 3000 ms; onTap formats 3L into its hint, so keep the two values in step.
		super(3000L);
		this.gallery = gallery;
		this.galObj = galObj;
	}

	@Override
	public final void onLongPress() {
		AlertDialog.Builder builder = new AlertDialog.Builder(gallery.getActivity());
		
		builder.setMessage(gallery.getActivity().getString(R.string.video_gallery_report_video_question));
		builder.setPositiveButton(R.string.yes, new ReportYesListener(this));
		builder.setNegativeButton(R.string.no, new ReportNoListener(this));
		gallery.dialog = builder.show();
	}

	@Override
	public final void onTap() {
		AlertDialog.Builder builder = new AlertDialog.Builder(gallery.getActivity());
		builder.setMessage(String.format(gallery.getActivity().getString(R.string.video_gallery_report_hold_button), 3L));
		builder.setNeutralButton(R.string.ok, new ReportOkListener(this));
		gallery.dialog = builder.show();
	}
}
