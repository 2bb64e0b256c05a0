/*
 * Shows news as a web page inside a container view. preload creates or reuses the web view and
 * starts loading; NewsWebViewClient sets htmlLoaded on the first finished page and notifies the
 * load listener. show asserts that flag, inflates the full-screen or windowed layout and places
 * the web view in its placeholder, and hide detaches it and empties the container. The order is
 * preload, wait until isPreloaded is true, then show; the package-private fields are shared with
 * the close listener, web view and client.
 */
package com.ixtenix.funnetworks.news;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ixtenix.superstarfree.R;

import org.springframework.util.Assert;

/**
 * Shows news HTML view.
 */
public class NewsHtmlScreen extends com.ixtenix.funnetworks.ui.OverlayScreen {
    private static final String TAG = NewsHtmlScreen.class.getName();

    final Activity activity;
    private final int containerId;
    private boolean fullScreen;
    boolean htmlLoaded;
    /**
     * Cleared by show and set by NewsWebView on its next layout, so each showing posts one layout
     * runnable even if the size is unchanged.
     */
    boolean laidOut;
    /**
     * Survives hide so a preloaded page can be shown again; only the close listener and the link
     * handler destroy it and set it to null.
     */
    WebView webView;
    NewsLoadListener loadListener;
    String appId;

    public NewsHtmlScreen(Activity activity, int containerId) {
        this.htmlLoaded = false;
        this.laidOut = false;
        this.activity = activity;
        this.containerId = containerId;
    }

    /**
     * Returns false and leaves the web view untouched when url is null; htmlLoaded is cleared
     * first, so show fails its check until the new page finishes. The web view is created once and
     * reused until a close handler destroys it.
     */
    final boolean preload(String appId, String url, boolean fullScreen,
            NewsLoadListener loadListener) {
        boolean result = false;
        this.appId = appId;
        this.fullScreen = fullScreen;
        this.loadListener = loadListener;
        this.htmlLoaded = false;
        if (url != null) {
            if (webView == null) {
                webView = new NewsWebView(this, activity);
                webView.setWebViewClient(new NewsWebViewClient(this));
                webView.getSettings().setJavaScriptEnabled(true);
            }
            webView.loadUrl(url);
            result = true;
        }
        return result;
    }

    @Override
    protected boolean show() {
        // Spring's Assert.state throws IllegalStateException, so calling show before the page
        // finished loading fails instead of showing a blank page.
        Assert.state(this.htmlLoaded,
                "HTML news cannot be shown; HTML content is not preloaded");

        boolean result = true;

        ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        // A non-empty container means another overlay is showing, so false is returned and nothing
        // is inflated.
        if (container.getChildCount() > 0) {
            result = false;
        } else {
            if (fullScreen) {
                activity.getLayoutInflater().inflate(R.layout.news_html_fullscreen,
                        container);
            } else {
                activity.getLayoutInflater().inflate(R.layout.news_html, container);
            }

            final View closeView = container.findViewById(R.id.closeNewsHtml);
            closeView.setOnTouchListener(new NewsHtmlCloseListener(this));

            this.laidOut = false;
            ViewGroup placeholder = (ViewGroup) container
                    .findViewById(R.id.newsWebViewPlaceholder);
            placeholder.addView(this.webView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            container.setVisibility(View.VISIBLE);
            logEvent("NewsScreen", "NewsShown", this.appId);
        }
        return result;
    }

    @Override
    protected boolean hide() {
        boolean result = true;

        ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        // Detaches the web view from its placeholder
        ViewGroup placeholder = (ViewGroup) container
                .findViewById(R.id.newsWebViewPlaceholder);
        // A view that still has a parent cannot be added to another one, so the web view is
        // removed here to let the next show add it to a new placeholder.
        placeholder.removeView(this.webView);
        // Hides news HTML window
        container.setVisibility(View.GONE);
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }

        return result;
    }

    final boolean isPreloaded() {
        return this.htmlLoaded;
    }
}
