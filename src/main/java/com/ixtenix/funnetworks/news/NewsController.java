/*
 * Decides when a news item kept in the "prefs" shared preferences may be shown, then opens it
 * either as a native dialog or as an HTML screen. A caller records a request with markRequested,
 * may start HTML loading with tryShowHtml, polls canShowNews, and calls prepare once that returns
 * true. The request time and the ready and timedOut flags are kept across calls, so once prepare
 * succeeds or the wait expires, canShowNews stays false until reset. The same preference keys
 * decide in every method whether the HTML path or the dialog path applies.
 */
package com.ixtenix.funnetworks.news;

import android.app.Activity;
import android.content.SharedPreferences;

import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.util.Util;

import java.net.URL;

/**
 * Controller for news.
 */
public class NewsController {
    private static final String TAG = NewsController.class.getName();

    /**
     * Handed to the HTML screen by tryShowHtml, so it only reaches the screen on the next preload
     * after setListener.
     */
    private NewsLoadListener listener;
    private final Activity activity;
    private final NewsDialog dialog;
    private final NewsHtmlScreen htmlScreen;
    /**
     * Wall-clock time of the last markRequested, or -1 when no request has been made since reset;
     * -1 makes canShowNews false.
     */
    private long requestTime;
    /**
     * Set by prepare from the open result; once true it blocks canShowNews so the same news is not
     * opened twice.
     */
    private boolean ready;
    /**
     * True when "newsFreshInstall" was missing at the last reset; isNewsDownloaded then reports no
     * news, so nothing is shown on the first run.
     */
    private boolean freshInstall;
    /**
     * Sticky once set by checkConditions; only reset clears it.
     */
    private boolean timedOut;
    /**
     * Picks the wait limit in checkConditions: 30000 ms when true, 15000 ms otherwise.
     */
    private boolean longWait;

    public NewsController(Activity activity, NewsDialog dialog,
            NewsHtmlScreen htmlScreen) {
        this.requestTime = -1;
        this.ready = false;
        this.freshInstall = false;
        this.timedOut = false;
        this.activity = activity;
        this.dialog = dialog;
        this.htmlScreen = htmlScreen;

        reset();
    }

    public final void reset() {
        ready = false;
        timedOut = false;
        requestTime = -1;

        SharedPreferences prefs = activity.getSharedPreferences("prefs", 0);
        // The key is written right after it is found missing, so only the first reset after
        // install sees true; a later reset, even in the same run, sets freshInstall back to false.
        freshInstall = !prefs.contains("newsFreshInstall");
        if (freshInstall) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("newsFreshInstall", false);
            editor.commit();
        }
    }

    /**
     * canShowNews can only return true after this has been called at least once since reset.
     */
    public final void markRequested() {
        requestTime = System.currentTimeMillis();
    }

    public final boolean canShowNews(boolean checkWaitTime) {
        return checkConditions(checkWaitTime, false);
    }

    /**
     * Tests in order: a request exists, news not yet opened, no timeout, wait limit not passed,
     * news current, content ready, connectivity met; the first failing test returns false.
     */
    private boolean checkConditions(boolean checkWaitTime, boolean adTimedOut) {
        boolean result = false;

        if (requestTime == -1) {
            result = false;
        } else if (ready) {
            result = false;
        } else if (timedOut) {
            result = false;
        } else {
            // Determines if waiting for the news timed out
            if (checkWaitTime) {
                long maxWaitTimeMs;
                if (longWait) {
                    maxWaitTimeMs = 30000;
                } else {
                    maxWaitTimeMs = 15000;
                }

                // With requestTime 1000 and a short wait, at 16001 ms the limit 1000 + 15000 =
                // 16000 is passed, so timedOut is set and every later call returns false.
                if (requestTime + maxWaitTimeMs < System.currentTimeMillis()) {
                    timedOut = true;
                    return result;
                }
            }

            SharedPreferences prefs = activity.getSharedPreferences("prefs", 0);
            if (!isNewsDownloaded(prefs)) {
                return result;
            }

            // If news is showing HTML, wait for it to be downloaded
            boolean hasHtmlNews = (prefs.contains("fullScreenNewsHtmlUrl") || prefs
                    .contains("dialogNewsHtmlUrl"))
                    && htmlScreen != null;

            // The dialog path needs the big image already cached, since the dialog draws it from
            // the cache when shown.
            if (!hasHtmlNews) {
                // Dialog will open -WAIT for image to download before
                // starting.
                try {
                    if (!Util.isImageDownloaded(activity, new URL(prefs.getString("imageBigUrl", "")))) {
                        return result;
                    }
                } catch (Exception e) {
                }
            }

            // The HTML path instead waits until the web view has finished loading the page started
            // by tryShowHtml.
            if (hasHtmlNews) {
                if (!htmlScreen.isPreloaded()) {
                    return result;
                }
            }

            // Checks connectivity
            String requiredConnectivity;
            boolean hasConnectivity;
            // A missing key defaults to "none", which needs no network and returns true at once.
            requiredConnectivity = prefs.getString("requiredConnectivity", "none");
            if (requiredConnectivity.equals("none")) {
                return true;
            } else {
                // "any" needs the device online, "wifi" needs it online over Wi-Fi; any other
                // stored value returns false.
                hasConnectivity = Util.isOnline(activity);
                if (requiredConnectivity.equals("any") && hasConnectivity) {

                } else if (requiredConnectivity.equals("wifi")
                        && hasConnectivity
                        && Util.isWifiConnected(activity)) {

                } else {
                    return result;
                }
            }
            result = true;
        }

        return result;
    }

    /**
     * Starts loading the HTML news only when the news is current, an HTML URL key exists, a screen
     * was given and the device is online; returns the preload result, or false otherwise.
     */
    public final boolean tryShowHtml() {
        SharedPreferences prefs = activity.getSharedPreferences("prefs", 0);

        if (!isNewsDownloaded(prefs)) {
            return false;
        }

        boolean hasHtmlNews = (prefs.contains("fullScreenNewsHtmlUrl") || prefs
                .contains("dialogNewsHtmlUrl"))
                && htmlScreen != null;
        if (hasHtmlNews && Util.isOnline(activity)) {
            // The full-screen URL wins over the dialog URL, and the presence of its key also
            // selects the full-screen layout.
            String url = prefs.getString("fullScreenNewsHtmlUrl",
                    prefs.getString("dialogNewsHtmlUrl", null));
            return htmlScreen.preload(
                    prefs.getString("appId", ""),
                    url,
                    prefs.contains("fullScreenNewsHtmlUrl"),
                    listener);
        }

        return false;
    }

    /**
     * Checks if news has been recently downloaded from net.
     * 
     * @param prefs
     *            News preferences.
     * @return true if news has been recently downloaded from net.
     */
    private boolean isNewsDownloaded(SharedPreferences prefs) {
        // Reports no news while GridManager is downloading, when the promoted app is already
        // installed, or when the news was shown or this is a fresh install.
        boolean result = false;

        if (!GridManager.isDownloading()) {
            String appId = prefs.getString("appId", "");
            if (Util.isPackageInstalled(activity, appId)) {
            } else if (prefs.getBoolean("shown", false) || freshInstall) {
            } else {
                // Checks if news data has been downloaded in last 6 days;
                // otherwise news expires
                long newsDownloaded = prefs.getLong(
                        "newsDownloaded", 0);
                if (newsDownloaded > 0) {
                    long tsNow = System.currentTimeMillis();
                    // 6 days is 518,400,000 ms, which fits in an int; news downloaded at t is
                    // still valid at t + 518,400,000 ms and expires one millisecond later.
                    if (tsNow - newsDownloaded <= 6 * 24 * 60 * 60 * 1000) {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Call after canShowNews returns true; it uses the same key test to pick the dialog or the
     * HTML screen, and stores the open result in ready.
     */
    public final void prepare() {
        SharedPreferences prefs = activity.getSharedPreferences("prefs", 0);

        // If news is showing HTML, wait for it to be downloaded
        boolean hasHtmlNews = (prefs.contains("fullScreenNewsHtmlUrl") || prefs
                .contains("dialogNewsHtmlUrl"))
                && htmlScreen != null;

        if (!hasHtmlNews) {
            dialog.setContent(
                    prefs.getString("title", ""),
                    prefs.getString("description", ""),
                    prefs.getString("okButtonText", ""),
                    prefs.getString("closeButtonText", ""),
                    prefs.getString("appId", ""),
                    prefs.getString("url", ""), prefs
                            .getString("imageBigUrl", ""));

            ready = dialog.open();
        } else {
            ready = htmlScreen.open();
        }
    }

    public final void setLongWait(boolean longWait) {
        this.longWait = longWait;
    }

    public final void setListener(NewsLoadListener listener) {
        this.listener = listener;
    }
}
