/*
 * Composite RelativeLayout button that finds its icon, text and inner layout by id once inflation
 * finishes. It exposes setters for the icon image and the label. It also posts a LayoutRunnable,
 * so that work runs later on the view's message queue rather than during inflation.
 */
package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.superstarfree.R;

public class O7NewImageButton
  extends RelativeLayout
{
  private TextView text;
  private ImageView icon;
  RelativeLayout layout;
  
  public O7NewImageButton(Context context)
  {
    super(context);
  }
  
  public O7NewImageButton(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public O7NewImageButton(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }
  
  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    // These ids must exist in the inflated content; if one is missing, findViewById returns null
    // and the matching setter then fails.
    layout = ((RelativeLayout)findViewById(R.id.o7ImageButtonLayout));
    icon = ((ImageView)findViewById(R.id.o7ImageButtonIcon));
    text = ((TextView)findViewById(R.id.o7ImageButtonText));
    post(new LayoutRunnable(this));
  }
  
  public void setButtonIconDrawable(int resId)
  {
    icon.setImageResource(resId);
  }
  
  public void setButtonIconDrawable(Drawable drawable)
  {
    icon.setImageDrawable(drawable);
  }
  
  public void setButtonText(String buttonText)
  {
    text.setText(buttonText);
  }
  
  public void setButtonText(int resId)
  {
    text.setText(resId);
  }
}
