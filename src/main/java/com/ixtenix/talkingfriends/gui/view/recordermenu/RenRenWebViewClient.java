/*
 * Watches the pages loaded during login to finish the sign-in flow. The first finished page that
 * starts with the ok address ends the flow: its access_token and expires_in query values are saved
 * and the form is shown. If either value is missing, an auth-failed dialog is shown and the menu
 * goes back. A page that starts with the cancel address only goes back.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.superstarfree.R;

final class RenRenWebViewClient extends WebViewClient {

	
	private final RenRenMenuItem menuItem;
	RenRenWebViewClient(RenRenMenuItem menuItem) {
		this.menuItem = menuItem;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		
		if (menuItem.authCompleted == false) {
			if (url.startsWith(menuItem.okUrl)) {
				menuItem.authCompleted = true;
				Uri uri = Uri.parse(url);
				menuItem.accessToken = uri.getQueryParameter("access_token");
				String expiresStr = uri.getQueryParameter("expires_in");
				if (menuItem.accessToken != null && expiresStr != null) {
					SharedPreferences.Editor editor = menuItem.activity.getSharedPreferences(
							"prefs", 0).edit();
					editor.putString("renrenAccessToken", menuItem.accessToken);
					// expires_in is taken as seconds, so a value of 3600 is stored as now plus
					// 3,600,000 ms, the epoch-millisecond form that onShow compares against.
					editor.putLong("renrenExpires", System.currentTimeMillis()
							+ 1000L * Long.parseLong(expiresStr));
					editor.commit();
					
					menuItem.formScroll.setVisibility(View.VISIBLE);
					menuItem.webView.setVisibility(View.GONE);
					
				} else {
			

					AppUtils.showDialogOnUi(
							menuItem.activity,
							menuItem.activity.getString(R.string.yt_upload_failed_auth)
					);
					//back
					this.menuItem.menuHost.handleBackPressed();
				}
				
			} else if (url.startsWith(menuItem.cancelUrl)) {
				menuItem.authCompleted = true;
				
				//back
				this.menuItem.menuHost.handleBackPressed();
				
			}
		}
	}
}
