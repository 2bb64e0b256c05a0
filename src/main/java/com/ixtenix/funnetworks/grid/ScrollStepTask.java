package com.ixtenix.funnetworks.grid;

/**
 * One step of a page scroll, run on the UI thread.
 */
final class ScrollStepTask implements Runnable {
    final ScrollTask task;
    final int step;

    ScrollStepTask(ScrollTask task, int step) {
        this.task = task;
        this.step = step;
    }

    @Override
    public final void run() {
        // One step's distance, passed as distanceX with both motion events null.
        task.gallery.onScroll(null, null, step, 0);
    }
}
