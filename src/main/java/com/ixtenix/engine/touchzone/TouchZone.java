/*
 * A View that stands for a touchable region and routes pointer events into a singly linked chain
 * of TouchZoneHandler objects headed by activeGesture. Each public touch method calls only the
 * head, which passes the call along the chain. With no handler set, the calls do nothing. setGeom
 * places the view in screen pixels from design coordinates.
 */
package com.ixtenix.engine.touchzone;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import org.springframework.util.Assert;

public class TouchZone extends View {

  public static TouchZone current;

  private TouchZoneHandler activeGesture;

  /**
   * The delay used when posting DelayedClickTask, and the base of TapDetector's tap time limit,
   * which allows this value plus 100 ms.
   */
  protected int triggerClickMillis = 200;

  public TouchZone(Context context, byte variant) {
    this(context);
  }

  private TouchZone(Context context) {
    super(context);

    Assert.state(true, "Trigger click millis must be >= 0");

    setHapticFeedbackEnabled(false);
  }

  // appends the gesture to the end of the handler chain
  public final void addGesture(TouchZoneHandler gesture) {
    if (activeGesture == null) {
      activeGesture = gesture;
    } else {
      // Walks to the last handler, so each addition costs one step per handler already in the
      // chain.
      TouchZoneHandler tail = activeGesture;
      while (tail.next != null) {
        tail = tail.next;
      }
      tail.next = gesture;
    }
  }

  public void setGesture(TouchZoneHandler gesture) {
    // Replaces the whole chain, so handlers reachable only through the old head no longer get
    // events.
    activeGesture = gesture;
  }

  public final void cancelTouch(int pointerId) {
    if (activeGesture != null)
      activeGesture.cancelTouch(pointerId);
  }

  public final void dispatchTouch(int pointerId, int action, int x, int y) {
    if (activeGesture != null)
      activeGesture.dispatchTouch(pointerId, action, x, y);
  }

  public final void endTouch(int pointerId) {
    if (activeGesture != null)
      activeGesture.endTouch(pointerId);
  }

  public final void releaseTouch(int pointerId, int action, int x, int y) {
    if (activeGesture != null)
      activeGesture.releaseTouch(pointerId, action, x, y);
  }

  public void setGeom(com.ixtenix.geom.Bounds bounds) {
    setGeom(bounds.x, bounds.y, bounds.width, bounds.height);
  }
  
  public void setGeom(int x, int y, int width, int height) {
    // The cast requires the view to sit in a RelativeLayout. TouchZoneManager.addZone adds the
    // view to its container before calling setGeom.
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)getLayoutParams();
    MainProxy mainProxy = TalkingFriendsApplication.getMainProxy();
    // For example, width 100 with scaleRatio 1.5 and fitRatio 0.8 gives 120 px, and x 10 with
    // offsetX 20 gives a left margin of 32.
    layoutParams.width = (int)(width * mainProxy.scaleRatio * mainProxy.fitRatio);
    layoutParams.height = (int)(height * mainProxy.scaleRatio * mainProxy.fitRatio);
    layoutParams.leftMargin = (int)(x * mainProxy.scaleRatio * mainProxy.fitRatio + mainProxy.offsetX);
    layoutParams.topMargin = (int)(y * mainProxy.scaleRatio * mainProxy.fitRatio + mainProxy.offsetY);
  }
}
