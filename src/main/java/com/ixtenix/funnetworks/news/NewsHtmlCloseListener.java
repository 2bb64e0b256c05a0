/*
 * Close control of the HTML news screen: on release it closes the screen, destroys the web view
 * and clears the reference so the next preload builds a new one, marks the news as shown so it is
 * not offered again, and logs the close choice.
 */
package com.ixtenix.funnetworks.news;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;

final class NewsHtmlCloseListener extends ColorFilterTouchListener {
    
    final NewsHtmlScreen screen;
    
    NewsHtmlCloseListener(NewsHtmlScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final void onRelease(View v, MotionEvent event) {
        super.onRelease(v, event);
        screen.close();
        this.screen.webView.destroy();
        this.screen.webView = null;
        // Marks the news as shown
        SharedPreferences.Editor editor = this.screen.activity.getSharedPreferences("prefs",
                0).edit();
        editor.putBoolean("shown", true);
        editor.commit();
        this.screen.logEvent("NewsScreen", "selected",
                String.format("%s %s", "close", this.screen.appId));
    }
}
