/*
 * Polls unpack and untar positions from JSoundTouch once a second and posts progress percents to
 * the Handler as message what 3. The loop ends once the extractor is marked extracted, or once its
 * owner's download thread is no longer the thread this poller was given. Each phase keeps its own
 * high-water mark on the extractor, so sent values only grow within a phase.
 */
package com.ixtenix.talkingfriends.download;

import android.os.Handler;

import com.ixtenix.soundtouch.JSoundTouch;

final class UnpackProgressThread extends Thread {
    
    final ArchiveExtractor extractor;
    
    final Thread workerThread;
    
    final Handler handler;
    
    UnpackProgressThread(ArchiveExtractor ae, Thread thread, Handler handler) {
        this.extractor = ae;
        this.workerThread = thread;
        this.handler = handler;
    }
    
    @Override
    public final void run() {
        // unpacking reports 0-50 percent, untarring reports 50-100 percent
        while (!this.extractor.extracted && this.extractor.owner.downloadThread == this.workerThread) {
            long unpackPos = JSoundTouch.getUnpackPos();
            // A position of -1 means there is nothing to report yet; an untar position of -1 means
            // the unpack phase is still running.
            if (unpackPos != -1L) {
                long untarPos = JSoundTouch.getUntarPos();
                if (untarPos == -1L) {
                    // Example: unpackPos 300 of total 1200 gives round(0.25 * 50) = 13. The same
                    // 13 reached while untarring is sent as 63.
                    int progress = (int)Math.round((double)unpackPos / JSoundTouch.getUnpackTotal() * 50.0D);
                    if (progress > this.extractor.progressCount) {
                        this.extractor.progressCount = progress;
                        this.handler.sendMessage(this.handler.obtainMessage(3, progress));
                    }
                } else {
                    int progress = (int) Math.round((double) untarPos / JSoundTouch.getUntarTotal() * 50.0);
                    if (progress > extractor.progressPercent) {
                        extractor.progressPercent = progress;
                        handler.sendMessage(handler.obtainMessage(3, progress + 50));
                    }
                }
            }
            try {
                sleep(1000L);
            } catch (InterruptedException ignored) {
            }
        }
    }
}
