/*
 * Touch listener for plain views that runs its superclass's press, release and cancel handling
 * first and then drives the manager's StateMachine. A value of -4 in any of the three ids means no
 * state change for that event.
 */
package com.ixtenix.engine.touchzone;

import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.state.StateMachine;

final class ViewTouchListener extends com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener {

  final TouchZoneManager manager;

  final int downId, upId, cancelId;

  ViewTouchListener(TouchZoneManager manager, int downId, int upId, int cancelId) {
    this.manager = manager;

    this.downId = downId;
    this.upId = upId;
    this.cancelId = cancelId;
  }

  public final void onPress(View v, MotionEvent event) {
    super.onPress(v, event);
    if (downId != -4) {
      manager.host.changeState(downId);
    }
  }

  public final void onRelease(View v, MotionEvent event) {
    super.onRelease(v, event);
    if (upId != -4) {
      manager.host.changeState(upId);
    }
  }

  public final void onCancel(View v, MotionEvent event) {
    super.onCancel(v, event);
    // A cancel with no cancel state undoes a press that changed state by reinitialising the
    // StateMachine. If the press changed nothing, the cancel does nothing either.
    if (cancelId == -4) {
      if (downId != -4) {
        StateMachine.initialize();
      }
    } else {
      manager.host.changeState(cancelId);
    }
  }
}
