package com.ixtenix.funnetworks.news;

/**
 * Posted after the news web view's layout pass: lays the page out again at the size the view got
 * in its placeholder.
 */
final class NewsWebViewLayoutRunnable implements Runnable {
    final NewsWebView webView;

    NewsWebViewLayoutRunnable(NewsWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void run() {
        // Running after the current pass, this request starts a fresh layout pass.
        webView.requestLayout();
    }
}
