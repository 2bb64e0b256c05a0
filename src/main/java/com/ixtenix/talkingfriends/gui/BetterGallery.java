/*
 * Gallery that intercepts a touch stream only after a scroll has begun, so events go on to child
 * views until the user drags. onScroll sets the scrolling flag, and the gallery's own up or cancel
 * event clears it.
 */
package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class BetterGallery
  extends Gallery
{
  private boolean scrolling = false;
  
  public BetterGallery(Context context)
  {
    super(context);
  }
  
  public BetterGallery(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public BetterGallery(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }
  
  @Override
  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    // The superclass still sees every event, which keeps its gesture state current, but its answer
    // is ignored.
    super.onInterceptTouchEvent(event);
    return scrolling;
  }
  
  @Override
  public boolean onScroll(MotionEvent first, MotionEvent current, float distanceX, float distanceY)
  {
    scrolling = true;
    return super.onScroll(first, current, distanceX, distanceY);
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN: 
    case MotionEvent.ACTION_MOVE: 
    // Down, move and any other action leave the flag as it is.
    default: 
      break;
    case MotionEvent.ACTION_UP: 
    case MotionEvent.ACTION_CANCEL: 
      scrolling = false;
    }
    return super.onTouchEvent(event);
  }
}
