/*
 * TextView that shrinks its text until one line fits the width between its paddings. On each
 * changed layout it runs a binary search between minTextSize and the current size, and it applies
 * the largest size found to fit.
 */
package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import junit.framework.Assert;

public class AutoResizeSingleLineTextView
  extends TextView
{
  private static int MAX_ITERATIONS = 30;
  private boolean needsResize;
  /**
   * The search stops once the bounds are within this many pixels, or after MAX_ITERATIONS
   * halvings.
   */
  private float threshold = 0.5F;
  private float minTextSize;
  private Paint measurePaint;
  
  public AutoResizeSingleLineTextView(Context context)
  {
    super(context);
  }
  
  public AutoResizeSingleLineTextView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public AutoResizeSingleLineTextView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }
  
  @Override
  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
  {
    if ((width != oldWidth) || (height != oldHeight)) {
      this.needsResize = true;
    }
  }
  
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    if ((changed) || (this.needsResize))
    {
      this.needsResize = false;
      float width = right - left;
      float availableWidth = width - (getPaddingLeft() + getPaddingRight());
      // Resizing runs only when the available width is at least minTextSize.
      if (availableWidth >= minTextSize) {
        // Upper starts at the current size, so this view can only shrink text, never enlarge it.
        float upper = getTextSize();
        float lower = minTextSize;
        this.measurePaint = new Paint();
        // The search measures with a copy of the view's paint, so drawing is untouched until the
        // result is set.
        this.measurePaint.set(getPaint());
        // binary search for the largest text size that fits in one line
        int i = 0;
        while ((upper - lower > threshold) && (i < MAX_ITERATIONS))
        {
          // Example: bounds 40 and 0 try 20. If the text at 20px is 300 wide against 250
          // available, upper becomes 20; otherwise lower becomes 20.
          float middle = (upper + lower) / 2.0F;
          this.measurePaint.setTextSize(middle);
          float textWidth = this.measurePaint.measureText(getText().toString());
          if (textWidth >= availableWidth) {
            upper = middle;
          } else {
            lower = middle;
          }
          i++;
        }
        if ((upper - lower <= threshold) && (i >= MAX_ITERATIONS)) {
          Assert.fail("Text resizing failed in : " + MAX_ITERATIONS + " iterations");
        }
        // lower is always a size measured to fit, or minTextSize, and it is applied in pixels.
        setTextSize(0, lower);
      }
    }
    // The superclass receives bounds narrowed by the horizontal paddings.
    super.onLayout(changed, left + getPaddingLeft(), top, right - getPaddingRight(), bottom);
  }
}
