package com.ixtenix.facebook;

import android.app.Activity;
import android.app.AlertDialog;

import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.gui.view.recordermenu.RecorderMenuHost;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

/**
 * Checks the user's Facebook upload limits before the actual upload. The
 * "length" and "size" values of the response decide whether the upload is
 * started or a dialog informs the user that the limits have been reached.
 */
public final class FacebookUploadChecker implements com.a.a.c {

	/**
	 * Written by the caller's thread and read by the callback threads; volatile makes the write
	 * visible without locking.
	 */
	private volatile boolean cancelled;

	private String title;

	private Activity activity;

	protected long videoSize;

	protected int videoLength;

	private RecorderMenuHost menuHost;

	public FacebookUploadChecker(final Activity activityParam,
			final int videoLengthParam, final long videoSizeParam,
			final String titleParam) {
		this.activity = activityParam;
		this.videoLength = videoLengthParam;
		this.videoSize = videoSizeParam;
		this.title = titleParam;
	}

	@Override
	public final void a(final String responseString) {
		// Ignore the response once the check was cancelled
		if (!cancelled) {
			try {
				JSONObject response = com.a.a.m.b(responseString);

				int length = response.getInt("length");
				long size = response.getLong("size");

				// The video's length and size must stay within the limits; equality is enough, so a
				// video exactly at the length limit still allows the upload.
				if (videoLength <= length && videoSize <= size) {
					// Limits allow the upload
					FacebookUploader.startUpload(getMenuHost(), title,
							getMenuHost().getFacebookTarget().getUploadCallback());
				} else {
					// Upload limits have been reached
					activity.runOnUiThread(new ShowLimitsDialogTask(this));
				}
			} catch (Throwable e) {
				// Any failure while parsing or starting the upload, including a missing "length"
				// or "size" key, ends in the same error dialog.
				handleError(e);
			}
		}
	}

	@Override
	public final void a(final IOException e) {
		// Ignore the error once the check was cancelled
		if (!cancelled) {
			handleError(e);
		}
	}

	@Override
	public final void a(final FileNotFoundException e) {
		// Ignore the error once the check was cancelled
		if (!cancelled) {
			handleError(e);
		}
	}

	@Override
	public final void a(final MalformedURLException e) {
		// Ignore the error once the check was cancelled
		if (!cancelled) {
			handleError(e);
		}
	}

	/**
	 * Shows the failure to the user and then resets the share menu on the UI thread. The localized
	 * message is appended directly after the string resource with no separator.
	 */
	private void handleError(Throwable e) {
		String errorMessage = activity
				.getString(R.string.fb_upload_checking_limits_failed)
				+ (e.getLocalizedMessage());

		// If the error is a facebook error, add information to the dialog
		if (e instanceof com.a.a.i) {
			errorMessage += "\n Error code: "
					+ ((com.a.a.i) e).a();
			errorMessage += "\n Error type: "
					+ ((com.a.a.i) e).b();
		}
		AppUtils.showDialogOnUi(activity, errorMessage);

		// Needs the host from setMenuHost, otherwise the reset task has no share menu to reset.
		activity.runOnUiThread(new ResetUploadStateTask(this));
	}

	/**
	 * Builds the dialog on the calling thread, so it is only reached through ShowLimitsDialogTask
	 * posted to the UI thread.
	 */
	protected final void showLimitsReachedDialog() {
		String title = activity
				.getString(R.string.facebook);
		String msg = activity
				.getString(R.string.fb_upload_limits_reached);

		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(activity.getResources().getString(
				R.string.ok), new DismissDialogListener(this));

		builder.create().show();
	}

	public final RecorderMenuHost getMenuHost() {
		return menuHost;
	}

	/**
	 * Must be called before a response arrives; the callbacks read the host without a null check.
	 */
	public final void setMenuHost(RecorderMenuHost menuHost) {
		this.menuHost = menuHost;
	}
}
