package com.ixtenix.funnetworks.grid;

/**
 * Posted to the UI thread once a downloaded grid is stored and its icons fetched.
 */
final class GridReadyNotifier implements Runnable {
    final GridManager manager;

    GridReadyNotifier(GridManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // The listener is fetched when this runs, and a null listener skips the notification.
        GridCallback listener = manager.getGridListener();
        if (listener != null) {
            listener.onGridReady();
        }
    }
}
