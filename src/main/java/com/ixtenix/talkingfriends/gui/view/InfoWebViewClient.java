/*
 * Web client for the info page: reloads the page twice after it first finishes, and routes link
 * clicks by scheme.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class InfoWebViewClient extends WebViewClient {
	
	final InfoView infoView;
	
	private boolean reloadedOnce = false;
	private boolean reloadedTwice = false;
	
	InfoWebViewClient(InfoView infoView) {
		this.infoView = infoView;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		// The two flags make the page load three times in total; the third finish triggers
		// nothing.
		if (!reloadedOnce) {
			reloadedOnce = true;
			view.reload();
		} else if (!reloadedTwice) {
			reloadedTwice = true;
			view.reload();
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http://")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			infoView.proxy.startActivity(intent);
		} else {
			view.loadUrl(url);
		}
		return true;
	}
}
