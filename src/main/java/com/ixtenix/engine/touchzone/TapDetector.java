/*
 * Recognises a tap on one pointer of a TouchZone and reports it to a TouchZoneListener as a click
 * or a miss. pressTimes holds each pointer's press start and is zeroed once the press stops
 * counting as a tap. A nonzero entry at ACTION_UP, or when a posted DelayedClickTask runs, yields
 * onClick and ends the touch. After its own work, each override passes the event down the handler
 * chain through TouchZoneHandler.
 */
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
  protected final void dispatchTouch(int pointerId, int action, int x, int y) {
    long now;

    // This runs before super.dispatchTouch increments pointerCounts, so a zero count means this
    // DOWN starts a new press. pointerId must be 0 to 9 to fit the arrays.
    if (pointerCounts[pointerId] == 0 && action == MotionEvent.ACTION_DOWN) {
      pressTimes[pointerId] = System.currentTimeMillis();
      startX[pointerId] = x;
      startY[pointerId] = y;
    }

    now = System.currentTimeMillis();

    // The squared distance avoids a square root. Moving 10 and 12 gives 100 + 144 = 244, which is
    // above 225, so the tap is dropped.
    if ((startX[pointerId] - x) * (startX[pointerId] - x) + (startY[pointerId] - y) * (startY[pointerId] - y) > 15 * 15) {
      pressTimes[pointerId] = 0;
    }

    // With the default 200 ms trigger, a press older than 300 ms stops counting as a tap.
    if (now - pressTimes[pointerId] > zone.triggerClickMillis + 100) { // a tiny
                                                                      // bit
                                                                      // extra
                                                                      // delay
      pressTimes[pointerId] = 0;
    }

    if (action == MotionEvent.ACTION_UP) {
      if (pressTimes[pointerId] != 0) {
        if (listener != null) {
          listener.onClick();
        }

        zone.endTouch(pointerId);
      } else {
        if (listener != null) {
          listener.onMiss();
        }
      }
    } else {
      if (pressTimes[pointerId] != 0) {
        zone.postDelayed(new DelayedClickTask(this, pointerId), zone.triggerClickMillis);
      }
    }

    // The base call comes last, so the count checked above still reflects the events before this
    // one.
    super.dispatchTouch(pointerId, action, x, y);
  }

  @Override
  protected final void cancelTouch(int pointerId) {
    pressTimes[pointerId] = 0;
    super.cancelTouch(pointerId);
  }

  @Override
  protected final void endTouch(int pointerId) {
    pressTimes[pointerId] = 0;
    super.endTouch(pointerId);
  }

  @Override
  protected final void releaseTouch(int pointerId, int action, int x, int y) {
    if (listener != null) {
      listener.onMiss();
    }
    pressTimes[pointerId] = 0;
    super.releaseTouch(pointerId, action, x, y);
  }

}
