/*
 * Owns the container that holds touch zones and wires zones and ordinary views to state changes on
 * a StateMachine. A zone is added with its bounds and can get a TapDetector whose click moves the
 * machine to a given state. A view gets a ViewTouchListener that changes state on press. Both
 * kinds are kept in lists so the refresh methods can switch their debug highlight on or off.
 */
package com.ixtenix.engine.touchzone;

import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.state.StateMachine;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.LinkedList;

import org.springframework.util.Assert;

public final class TouchZoneManager {

  /*
   * All touch zones are put in this container.
   */
  private final ViewGroup container;

  /*
   * We maintain a list of added zones and views.
   */
  private final LinkedList<TouchZone> zones = new LinkedList<TouchZone>();

  private final LinkedList<View> views = new LinkedList<View>();

  /*
   * The state machine the listeners change.
   */
  final StateMachine host;

  private int highlightColor = 0x80FFFFFF;

  public TouchZoneManager(StateMachine host, ViewGroup container) {
    // we do not allow NULLs.
    Assert.notNull(host);
    Assert.notNull(container);

    this.host = host;
    this.container = container;

    // the container forwards its touches to the zones
    container.setOnTouchListener(new TouchZoneDispatcher(zones));
  }

  public final void addZone(TouchZone view, com.ixtenix.geom.Bounds bounds) {
    // Adding the view to the container first gives it layout params that setGeom can cast and
    // change.
    container.addView(view);
    zones.add(view);
    view.setGeom(bounds);
  }

  public final void addZoneListener(TouchZone view, int changeToState) {
    TapDetector tapHandler = new TapDetector(view);
    // The -4 back state makes onMiss leave the state machine alone.
    tapHandler.withListener(new ZoneClickListener(this, changeToState, -4));
    view.addGesture(tapHandler);
  }

  public final void refreshZoneColors() {
    for (TouchZone zone : zones) {
      // Debug mode shows the highlight color; otherwise color 0 makes the background fully
      // transparent.
      if (TalkingFriendsApplication.isDebugMode())
        zone.setBackgroundColor(highlightColor);
      else
        zone.setBackgroundColor(0);
    }
  }

  public final void addViewListener(int id, int changeToState) {
    // Only the press changes state. With release and cancel both at -4, a cancel reinitialises the
    // StateMachine unless changeToState is also -4.
    bindViewListener(id, new ViewTouchListener(this, changeToState, -4, -4));
  }

  public final void bindViewListener(int id, com.ixtenix.funnetworks.ui.touch.PressTouchListener listener) {
    // The id must name a view that the main proxy can find, since the listener is attached to it
    // directly.
    View view = TalkingFriendsApplication.getMainProxy().findViewById(id);

    view.setOnTouchListener(listener);

    views.add(view);
  }

  public final void refreshViewColors() {
    for (View view : views) {
      if (TalkingFriendsApplication.isDebugMode())
        view.setBackgroundColor(highlightColor);
      else
        view.setBackgroundColor(0);
    }
  }

  public final ViewGroup getContainer() {
    return container;
  }

}
