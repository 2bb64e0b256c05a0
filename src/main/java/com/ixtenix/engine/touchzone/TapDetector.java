package com.ixtenix.engine.touchzone;

import android.view.MotionEvent;

public final class TapDetector extends TouchZoneHandler {

  long[] pressTimes = new long[10];
  TouchZoneListener listener;

  public TapDetector(TouchZone zone) {
    super(zone);
  }

  public final TapDetector withListener(TouchZoneListener listener) {
    this.listener = listener;

    return this;
  }

  @Override
  protected final void dispatchTouch(int screenId, int action, int x, int y) {
    long now;

    if (pointerCounts[screenId] == 0 && action == MotionEvent.ACTION_DOWN) {
      pressTimes[screenId] = System.currentTimeMillis();
      startX[screenId] = x;
      startY[screenId] = y;
    }

    now = System.currentTimeMillis();

    if ((startX[screenId] - x) * (startX[screenId] - x) + (startY[screenId] - y) * (startY[screenId] - y) > 15 * 15) {
      pressTimes[screenId] = 0;
    }

    if (now - pressTimes[screenId] > zone.triggerClickMillis + 100) { // a tiny
                                                                      // bit
                                                                      // extra
                                                                      // delay
      pressTimes[screenId] = 0;
    }

    if (action == MotionEvent.ACTION_UP) {
      if (pressTimes[screenId] != 0) {
        if (listener != null) {
          listener.onClick();
        }

        zone.endTouch(screenId);
      } else {
        if (listener != null) {
          listener.onMiss();
        }
      }
    } else {
      if (pressTimes[screenId] != 0) {
        zone.postDelayed(new DelayedClickTask(this, screenId), zone.triggerClickMillis);
      }
    }

    super.dispatchTouch(screenId, action, x, y);
  }

  @Override
  protected final void cancelTouch(int screenId) {
    pressTimes[screenId] = 0;
    super.cancelTouch(screenId);
  }

  @Override
  protected final void endTouch(int screenId) {
    pressTimes[screenId] = 0;
    super.endTouch(screenId);
  }

  @Override
  protected final void releaseTouch(int screenId, int action, int x, int y) {
    if (listener != null) {
      listener.onMiss();
    }
    pressTimes[screenId] = 0;
    super.releaseTouch(screenId, action, x, y);
  }

}
