package com.ixtenix.funnetworks.grid;

/**
 * Told on the UI thread when the grid button image has been set and when a downloaded grid has
 * been stored.
 */
public interface GridCallback {
    public void onGridImageShown();

    /**
     * Called after the downloaded grid is stored, not merely when its data arrives.
     */
    public void onGridReady();
}
