/*
 * Maps a TapDetector's outcome to state changes: a click always switches to zoneId, and a miss
 * switches to backId unless it is -4.
 */
package com.ixtenix.engine.touchzone;

final class ZoneClickListener implements TouchZoneListener {

  final TouchZoneManager manager;

  final int zoneId, backId;

  ZoneClickListener(TouchZoneManager manager, int zoneId, int backId) {
    this.manager = manager;
    this.zoneId = zoneId;
    this.backId = backId;
  }

  public final void onClick() {
    manager.host.changeState(zoneId);
  }

  public final void onMiss() {
    if (backId != -4) {
      manager.host.changeState(backId);
    }
  }
}
