/*
 * Loads the grid off the main thread: it either downloads the grid afresh or reapplies cached grid
 * data and ad provider settings, and then has the host load the grid image. Exceptions are printed
 * rather than rethrown, and the host's downloadTask is cleared when the thread ends, whether or
 * not loading succeeded.
 */
package com.ixtenix.funnetworks.grid;

import com.ixtenix.funnetworks.util.Util;

public class GridLoaderThread extends Thread {
    protected GridLoader host;

    private boolean        forceReload;
    private boolean        firstCall;

    public GridLoaderThread(final GridLoader gridHost,
            boolean forceReloadGrid, boolean firstCall) {
        super(GridLoaderThread.class.getSimpleName());

        host = gridHost;

        forceReload = forceReloadGrid;
        this.firstCall = firstCall;
    }

    @Override
    public void run() {
        try {
            if (forceReload) {
                host.gridManager.downloadGrid(firstCall);
            } else {
                // Cached grid data from the "gridData" file is applied only when no grid HTML URL
                // is known.
                if (GridManager.getGridHtmlUrl(host.gridManager.activity) == null) {
                    Util.applyGridData(host.gridManager.activity,
                            Util.readFile(host.gridManager.activity,
                                    "gridData"));
                }

                host.gridManager.applyAdProviderPriority(false);
	    		host.gridManager.readVideoAdProviders();
            }

            // Runs on both paths, once the grid data is in place.
            host.loadGridImage();
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
            host.downloadTask = null;
        }
    }
}
