package com.ixtenix.engine.touchzone;

import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * Touch listener of the zone container: hands each pointer to the zone it went down on, while it
 * stays inside that zone.
 */
final class TouchZoneDispatcher implements View.OnTouchListener {

  private final List<TouchZone> zones;

  // the zone each pointer id went down on
  private final TouchZone[] owners = new TouchZone[10];

  TouchZoneDispatcher(List<TouchZone> zones) {
    this.zones = zones;
  }

  public final boolean onTouch(View v, MotionEvent event) {
    int action = event.getActionMasked();
    switch (action) {
    case MotionEvent.ACTION_DOWN:
    case MotionEvent.ACTION_POINTER_DOWN: {
      int index = event.getActionIndex();
      int id = event.getPointerId(index);
      // Pointer ids of 10 or more cannot be stored in owners, so the touch is left unhandled.
      if (id >= owners.length) {
        return false;
      }
      int x = (int) event.getX(index);
      int y = (int) event.getY(index);
      TouchZone zone = zoneAt(x, y);
      // The owner is recorded even when it is null, so later MOVE or UP events for this id are
      // ignored.
      owners[id] = zone;
      if (zone == null) {
        // Returning false on the first ACTION_DOWN means the view gets no further events of this
        // gesture.
        return false;
      }
      // Coordinates are made relative to the zone. For example, x 150 in a zone with left 100
      // becomes 50.
      zone.dispatchTouch(id, MotionEvent.ACTION_DOWN, x - zone.getLeft(), y - zone.getTop());
      return true;
    }
    case MotionEvent.ACTION_MOVE:
      // A MOVE event carries every pointer, so each tracked pointer is checked against its own
      // zone.
      for (int index = 0; index < event.getPointerCount(); index++) {
        int id = event.getPointerId(index);
        if (id >= owners.length || owners[id] == null) {
          continue;
        }
        TouchZone zone = owners[id];
        int x = (int) event.getX(index);
        int y = (int) event.getY(index);
        if (contains(zone, x, y)) {
          zone.dispatchTouch(id, MotionEvent.ACTION_MOVE, x - zone.getLeft(), y - zone.getTop());
        } else {
          // leaving the zone ends the touch there
          owners[id] = null;
          zone.cancelTouch(id);
        }
      }
      return true;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_POINTER_UP: {
      int index = event.getActionIndex();
      int id = event.getPointerId(index);
      // An UP for a pointer that is not tracked, for example one already ended by leaving its
      // zone, is not handled.
      if (id >= owners.length || owners[id] == null) {
        return false;
      }
      TouchZone zone = owners[id];
      owners[id] = null;
      int x = (int) event.getX(index);
      int y = (int) event.getY(index);
      if (contains(zone, x, y)) {
        zone.dispatchTouch(id, MotionEvent.ACTION_UP, x - zone.getLeft(), y - zone.getTop());
        // the gesture ends here, so the zone's next tap starts a new one
        zone.endTouch(id);
      } else {
        // When the pointer is lifted outside its zone, the zone gets a release instead of a normal
        // up.
        zone.releaseTouch(id, MotionEvent.ACTION_UP, x - zone.getLeft(), y - zone.getTop());
      }
      return true;
    }
    case MotionEvent.ACTION_CANCEL:
      // Cancel aborts the whole gesture, so every tracked pointer is ended and cleared.
      for (int id = 0; id < owners.length; id++) {
        if (owners[id] != null) {
          owners[id].cancelTouch(id);
          owners[id] = null;
        }
      }
      return true;
    default:
      return false;
    }
  }

  // the topmost zone under the point, zones added later lying on top
  private TouchZone zoneAt(int x, int y) {
    for (int i = zones.size() - 1; i >= 0; i--) {
      TouchZone zone = zones.get(i);
      // Zones that are invisible or gone never take a touch.
      if (zone.getVisibility() == View.VISIBLE && contains(zone, x, y)) {
        return zone;
      }
    }
    return null;
  }

  private static boolean contains(TouchZone zone, int x, int y) {
    // Right and bottom are exclusive, so two adjacent zones never both claim a point on their
    // shared edge.
    return x >= zone.getLeft() && x < zone.getRight() && y >= zone.getTop() && y < zone.getBottom();
  }
}
