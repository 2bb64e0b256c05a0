/*
 * EditText that refits its text size so that the wrapped text fills the height inside its padding,
 * kept between a min and a max size. Size changes only set needsResize. onLayout runs autoResize
 * when the layout changed or the flag is set, and then lays out as usual. Each constructor also
 * registers an AutoResizeEditWatcher on the view. Heights are measured with a StaticLayout built
 * from a copy of the paint and the view's own line spacing, which setLineSpacing keeps current.
 */
package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.EditText;

import org.springframework.util.Assert;

public class AutoResizeEditText extends EditText
{
  private boolean needsResize = false;
  private float minTextSize = 1.0F;
  /**
   * Sizes are in pixels, because autoResize applies them with unit 0. The default max is
   * Float.MAX_VALUE, so only the min bound applies until setMaxTextSize is called.
   */
  private float maxTextSize = 3.4028235E+38F;
  private float spacingMult = 1.0F;
  private float spacingAdd = 0.0F;
  
  public AutoResizeEditText(Context context)
  {
    super(context);
    addTextChangedListener(new AutoResizeEditWatcher(this));
  }
  
  public AutoResizeEditText(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    addTextChangedListener(new AutoResizeEditWatcher(this));
  }
  
  public AutoResizeEditText(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    addTextChangedListener(new AutoResizeEditWatcher(this));
  }
  
  @Override
  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
  {
    // Only records the need to resize; the work waits for onLayout, when getWidth and getHeight
    // report the new size.
    if ((width != oldWidth) || (height != oldHeight)) {
      this.needsResize = true;
    }
  }
  
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    if ((changed) || (this.needsResize)) {
      autoResize();
    }
    super.onLayout(changed, left, top, right, bottom);
  }
  
  public final void autoResize()
  {
    String text = getText().toString();
    // Empty text keeps its current size and leaves needsResize as it was.
    if (text.length() == 0) {
      return;
    }
    int width = getWidth() - (getPaddingLeft() + getPaddingRight());
    int height = getHeight();
    float size = getTextSize();
    // Measured within the padding, as the text is drawn.
    int availableHeight = height - (getPaddingTop() + getPaddingBottom());
    int measuredHeight = measureHeight(size, width, text);
    // grow or shrink the text size one step at a time until it fits the available height
    resize:
    {
      // Example: text at 40px measures 80 inside a 100px area, so it grows to 41, 42 and so on
      // until a size measures over 100, then steps back one to the last size that fit. If growing
      // passes maxTextSize, the size stops at the max and skips that step back.
      if (measuredHeight != availableHeight) {
        if (measuredHeight < availableHeight) {
          do
          {
            size += 1.0F;
            if (size > this.maxTextSize) {
              size = this.maxTextSize;
              break resize;
            }
          } while (measureHeight(size, width, text) <= availableHeight);
          size -= 1.0F;
        } else {
          // Shrinks 1px at a time until the text fits. At or below minTextSize it clamps to the
          // min and stops, even if the text still overflows.
          do
          {
            size -= 1.0F;
            if (size <= this.minTextSize) {
              size = this.minTextSize;
              break;
            }
          } while (measureHeight(size, width, text) > availableHeight);
        }
      } else if (size >= this.maxTextSize)
      {
        size = this.maxTextSize;
      } else if (size <= this.minTextSize)
      {
        size = this.minTextSize;
      }
    }
    setTextSize(0, size);
    // After clearing, the next onLayout resizes only if changed is true, or if a size change or
    // setter sets the flag again.
    this.needsResize = false;
  }
  
  private int measureHeight(float textSize, int width, CharSequence text)
  {
    // Works on a copy, so probing sizes never changes the paint the view draws with.
    TextPaint textPaint = new TextPaint(getPaint());
    textPaint.setTextSize(textSize);
    StaticLayout layout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, this.spacingMult, this.spacingAdd, true);
    return layout.getHeight();
  }
  
  @Override
  public void setLineSpacing(float add, float mult)
  {
    super.setLineSpacing(add, mult);
    // Stored so that measureHeight wraps lines with the same spacing the view uses to draw.
    this.spacingMult = mult;
    this.spacingAdd = add;
  }
  
  public void setMinTextSize(float size)
  {
    // Spring's Assert.state throws IllegalStateException before the field changes, so a rejected
    // value leaves the old min in place.
    Assert.state(size > 0.0F, "minTextSize must be > 0");
    Assert.state(size <= this.maxTextSize, "minTextSize must be <= max text size");
    this.minTextSize = size;
    // A resize is forced only when the current size is below the new min; otherwise the new bound
    // applies at the next resize.
    if (getTextSize() < size)
    {
      this.needsResize = true;
      requestLayout();
      invalidate();
    }
  }
  
  public void setMaxTextSize(float size)
  {
    Assert.state(size >= this.minTextSize, "maxTextSize must be >= min text size");
    this.maxTextSize = size;
    // A resize is forced only when the current size is above the new max.
    if (getTextSize() > size)
    {
      this.needsResize = true;
      requestLayout();
      invalidate();
    }
  }
}
