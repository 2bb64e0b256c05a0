package com.ixtenix.funnetworks.news;

import android.content.Context;
import android.webkit.WebView;

/**
 * WebView for the HTML news that, on its first layout after each show or whenever its bounds
 * change, sets the screen's laidOut flag and posts NewsWebViewLayoutRunnable to run after the
 * layout pass.
 */
final class NewsWebView extends WebView {

    final NewsHtmlScreen screen;

    NewsWebView(NewsHtmlScreen screen, Context activity) {
        super(activity);
        this.screen = screen;
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed || !this.screen.laidOut) {
            this.screen.laidOut = true;
            this.post(new NewsWebViewLayoutRunnable(this));
        }
    }
}
