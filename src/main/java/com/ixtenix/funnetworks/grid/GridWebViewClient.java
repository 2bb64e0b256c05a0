/*
 * Sends link taps in the grid web page to the picker controller, and runs the page's Init() script
 * once.
 */
package com.ixtenix.funnetworks.grid;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class GridWebViewClient extends WebViewClient {
    final GridPickerView controller;

    GridWebViewClient(GridPickerView controller) {
        this.controller = controller;
    }

    /**
     * Returning true stops the WebView from navigating itself. If the grid is already loaded, the
     * URL is stored as pending and the grid is shown; otherwise the URL opens at once.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (controller.isLoaded()) {
            controller.onLinkClicked();
            controller.setPendingUrl(url);
            controller.onGridShow();
        } else {
            controller.onLinkClicked();
            controller.openUrl(url);
        }
        return true;

    }

    private boolean pageInitialized = false;

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Only the first finished page of this client instance triggers Init(), so later loads do
        // not run it again.
        if (!pageInitialized) {
            pageInitialized = true;
            view.loadUrl("javascript:Init();");
        }
    }
}
