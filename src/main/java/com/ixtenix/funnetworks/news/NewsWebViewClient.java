/*
 * Web view client for the HTML news. Any link the page tries to follow closes the screen, destroys
 * the web view, marks the news as shown, logs the choice and opens the link through
 * ActivityIntents instead of inside the view. The first finished page after each preload sets
 * htmlLoaded and calls the load listener once, which is what NewsController waits for.
 */
package com.ixtenix.funnetworks.news;

import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtenix.funnetworks.util.ActivityIntents;
import com.ixtenix.funnetworks.util.OpenResult;

final class NewsWebViewClient extends WebViewClient {

    final NewsHtmlScreen screen;

    NewsWebViewClient(NewsHtmlScreen screen) {
        this.screen = screen;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        screen.close();
        
        this.screen.webView.destroy();
        // Clearing the reference makes the next preload build a new web view.
        this.screen.webView = null;
        // Marks the news as shown
        SharedPreferences.Editor editor = this.screen.activity.getSharedPreferences("prefs", 0).edit();
        editor.putBoolean("shown", true);
        editor.commit();

        screen.logEvent("NewsScreen", "selected", 
                String.format("%s %s", "download", this.screen.appId));
        OpenResult urlType = ActivityIntents.openUri(this.screen.activity, Uri.parse(url));
        switch (urlType) {
            case O7MSG:
                this.screen.logEvent("SmsOpened", "source", "news");
                break;
            default:
                break;
        }

        // Returning true stops the web view from loading the link itself.
        return true;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // preload clears htmlLoaded, so this branch runs once per preload even when the page fires
        // several finish events.
        if (!this.screen.htmlLoaded) {
            this.screen.htmlLoaded = true;
            if (this.screen.loadListener != null) {
                this.screen.loadListener.onLoaded();
            }
        }
    }
}
