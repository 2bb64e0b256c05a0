/*
 * Base link of a gesture chain. Each method does its per-pointer bookkeeping and passes the same
 * call to next, so one call on the head reaches every handler.
 */
package com.ixtenix.engine.touchzone;

import com.ixtenix.funnetworks.util.Util;

public class TouchZoneHandler {

  protected TouchZone zone;
  protected TouchZoneHandler next;

  /**
   * Events seen per pointer since the last reset. Zero means no event yet, and indexes run 0 to 9
   * only.
   */
  protected int[] pointerCounts;
  protected int[] startX;
  protected int[] startY;

  public TouchZoneHandler(TouchZone zone) {
    this.zone = zone;

    pointerCounts = new int[10];
    startX = new int[10];
    startY = new int[10];
  }

  protected void dispatchTouch(int pointerId, int action, int x, int y) {
    Util.trace();
    pointerCounts[pointerId]++;

    if (next != null) {
      next.dispatchTouch(pointerId, action, x, y);
    }
  }

  protected void endTouch(int pointerId) {
    Util.trace();
    if (next != null) {
      next.endTouch(pointerId);
    }
    // endTouch and releaseTouch clear the count after the rest of the chain has run, while
    // cancelTouch clears it before.
    pointerCounts[pointerId] = 0;
  }

  protected void releaseTouch(int pointerId, int action, int x, int y) {
    Util.trace();
    if (next != null) {
      next.releaseTouch(pointerId, action, x, y);
    }
    pointerCounts[pointerId] = 0;
  }

  protected void cancelTouch(int pointerId) {
    Util.trace();
    pointerCounts[pointerId] = 0;
    if (next != null) {
      next.cancelTouch(pointerId);
    }
  }
}
