package com.ixtenix.funnetworks.news;

/**
 * Told once the preloaded HTML news page has finished loading.
 */
public interface NewsLoadListener {
    /**
     * Main answers by preparing the news when it may be shown now.
     */
    public void onLoaded();
}
