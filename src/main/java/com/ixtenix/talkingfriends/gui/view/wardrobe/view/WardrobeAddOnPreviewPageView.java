/*
 * RelativeLayout subclass with the three standard view constructors and a public initialized flag
 * that other code can read or set.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class WardrobeAddOnPreviewPageView extends RelativeLayout {
   public boolean initialized = false;

   public WardrobeAddOnPreviewPageView(Context context) {
      super(context);
   }

   public WardrobeAddOnPreviewPageView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public WardrobeAddOnPreviewPageView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }
}
