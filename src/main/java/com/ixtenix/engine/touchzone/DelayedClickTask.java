package com.ixtenix.engine.touchzone;

final class DelayedClickTask implements Runnable {

  final TapDetector owner;
  final int screenId;

  DelayedClickTask(TapDetector owner, int screenId) {
    this.owner = owner;
    this.screenId = screenId;
  }

  public final void run() {
    if (owner.pressTimes[screenId] != 0) {
      if (owner.listener != null) {
        owner.listener.onClick();
      }

      owner.zone.endTouch(screenId);
    }
  }
}
