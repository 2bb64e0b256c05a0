/*
 * Deferred click check that TapDetector posts: when it runs, if the pointer's press still counts
 * as a tap, it reports a click and ends the zone's touch.
 */
package com.ixtenix.engine.touchzone;

final class DelayedClickTask implements Runnable {

  final TapDetector owner;
  final int pointerId;

  DelayedClickTask(TapDetector owner, int pointerId) {
    this.owner = owner;
    this.pointerId = pointerId;
  }

  public final void run() {
    if (owner.pressTimes[pointerId] != 0) {
      if (owner.listener != null) {
        owner.listener.onClick();
      }

      owner.zone.endTouch(pointerId);
    }
  }
}
