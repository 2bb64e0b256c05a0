package com.ixtenix.funnetworks.grid;

/**
 * Told on the UI thread whether the server saw this download as the app's first install.
 */
public interface FirstInstallCallback {
    /**
     * Called on the UI thread, so implementations may touch views directly.
     */
    public void onFirstInstall(boolean firstInstall);
}
