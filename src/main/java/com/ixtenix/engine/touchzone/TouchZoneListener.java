/*
 * Callbacks through which a TapDetector reports a completed tap or a failed one.
 */
package com.ixtenix.engine.touchzone;

public interface TouchZoneListener {
  void onClick();

  void onMiss();
}
