/*
 * Media-scan callback for the menu host. Once a file is scanned it stores the resulting URI on the
 * host. If a share intent is prepared, it attaches the URI as the intent's stream, runs any
 * pending action and then closes the menu on the UI thread.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixtenix.diagnostics.FileScanner;

final class MediaScanListener extends FileScanner {

	final RecorderMenuHost menuView;
	
	MediaScanListener(final RecorderMenuHost menuView, final Activity activity) {
		super(activity, null);
		this.menuView = menuView;
	}
	
	/* (non-Javadoc)
	 * @see com.ixtenix.diagnostics.FileScanner#onScanCompleted(java.lang.String, android.net.Uri)
	 */
	@Override
	public final void onScanCompleted(final String path, final Uri uri) {
		
		super.onScanCompleted(path, uri);
		
		// The URI is stored even when no share intent is waiting.
		menuView.videoUri = uri;
		
		if( menuView.shareIntent != null ) {
			
			menuView.shareIntent.putExtra(Intent.EXTRA_STREAM, menuView.videoUri);
	
			if( menuView.pendingAction != null ) {
				menuView.pendingAction.run();
				// the scanner calls back on its own thread; the menu's views close on the UI thread
				menuView.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						menuView.hide();
					}
				});
			}
			
		}

	}
	
}
