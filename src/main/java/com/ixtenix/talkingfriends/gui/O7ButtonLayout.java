/*
 * RelativeLayout that ignores relative rules and places its children in one row along the top.
 * Every child gets the first child's measured size, and the gaps between children are equal so
 * that the first touches the left edge and the last the right edge.
 */
package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class O7ButtonLayout
  extends RelativeLayout
{
  private static final String logTag = O7ButtonLayout.class.getName();
  
  public O7ButtonLayout(Context context)
  {
    super(context);
  }
  
  public O7ButtonLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    // When changed is false nothing is placed, so children keep their previous positions.
    if (changed)
    {
      int childCount = getChildCount();
      float childHeight = 0.0F;
      float childWidth = 0.0F;
      float spacing = 0.0F;
      // spreads equally sized children evenly across the full width
      for (int index = 0; index < childCount; index++)
      {
        View child = getChildAt(index);
        if (childWidth == 0.0F)
        {
          childWidth = child.getMeasuredWidth();
          childHeight = child.getMeasuredHeight();
          // Example: width 300 with three 60px children leaves 120 to split into two gaps of 60,
          // which places the children at 0, 120 and 240.
          spacing = (right - left - childCount * childWidth) / (childCount - 1.0F);
        }
        int childLeft = (int)(index * (childWidth + spacing));
        child.layout(childLeft, 0, (int)(childLeft + childWidth), (int)childHeight);
      }
    }
  }
}
