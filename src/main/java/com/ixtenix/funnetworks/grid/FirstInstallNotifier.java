package com.ixtenix.funnetworks.grid;

/**
 * Posted to the UI thread after a grid download: hands the server's "firstInstall" flag on.
 */
final class FirstInstallNotifier implements Runnable {
    final GridManager manager;
    final boolean firstInstall;

    FirstInstallNotifier(GridManager manager, boolean firstInstall) {
        this.manager = manager;
        this.firstInstall = firstInstall;
    }

    @Override
    public final void run() {
        // The callback is read when this runs on the UI thread, not when it was posted.
        manager.firstInstallCallback.onFirstInstall(firstInstall);
    }
}
