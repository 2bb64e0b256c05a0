/*
 * Animates one page scroll from the handler thread. It posts ten equal steps to the gallery's UI
 * queue 30 ms apart, then any leftover, and keeps the handler's busy flag set the whole time.
 */
package com.ixtenix.funnetworks.grid;

final class ScrollTask implements Runnable {
    final O7Gallery gallery;
    int             distance;

    ScrollTask(O7Gallery gallery, float distance) {
        this.gallery = gallery;
        this.distance = (int) distance;
    }

    @Override
    public final void run() {
        synchronized (gallery.handler) {
            gallery.handler.busy = true;
        }

        try {
            int remains = distance;
            // Integer division can leave a remainder: a distance of 605 gives ten steps of 60 with
            // 5 left over, and -605 gives steps of -60 with -5 left over.
            int rho = distance / 10;
            for (int i = 0; i < 10; i++) {
                gallery.post(new ScrollStepTask(this, rho));
                remains -= rho;
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                }
            }
            if (remains != 0) {
                gallery.post(new ScrollRemainderTask(this, remains));
            }
        } finally {
            // Cleared in finally so that a failure does not block later scrolls.
            synchronized (gallery.handler) {
                gallery.handler.busy = false;
            }
        }
    }
}
