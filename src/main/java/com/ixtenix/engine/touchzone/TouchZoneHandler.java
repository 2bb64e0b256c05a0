package com.ixtenix.engine.touchzone;

import com.ixtenix.funnetworks.util.Util;

public class TouchZoneHandler {

  protected TouchZone zone;
  protected TouchZoneHandler next;

  protected int[] pointerCounts;
  protected int[] startX;
  protected int[] startY;

  public TouchZoneHandler(TouchZone zone) {
    this.zone = zone;

    pointerCounts = new int[10];
    startX = new int[10];
    startY = new int[10];
  }

  protected void dispatchTouch(int screenId, int action, int x, int y) {
    Util.trace();
    pointerCounts[screenId]++;

    if (next != null) {
      next.dispatchTouch(screenId, action, x, y);
    }
  }

  protected void endTouch(int screenId) {
    Util.trace();
    if (next != null) {
      next.endTouch(screenId);
    }
    pointerCounts[screenId] = 0;
  }

  protected void releaseTouch(int screenId, int action, int x, int y) {
    Util.trace();
    if (next != null) {
      next.releaseTouch(screenId, action, x, y);
    }
    pointerCounts[screenId] = 0;
  }

  protected void cancelTouch(int screenId) {
    Util.trace();
    pointerCounts[screenId] = 0;
    if (next != null) {
      next.cancelTouch(screenId);
    }
  }
}
