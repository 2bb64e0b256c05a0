package com.ixtenix.funnetworks.grid;

/**
 * The last part of a page scroll that the ten equal steps left over, run on the UI thread.
 */
final class ScrollRemainderTask implements Runnable {
    final ScrollTask task;
    final int remainder;

    ScrollRemainderTask(ScrollTask task, int remainder) {
        this.task = task;
        this.remainder = remainder;
    }

    @Override
    public final void run() {
        // The leftover distance goes in as distanceX, with no motion events and zero vertical
        // distance.
        task.gallery.onScroll(null, null, remainder, 0);
    }
}
