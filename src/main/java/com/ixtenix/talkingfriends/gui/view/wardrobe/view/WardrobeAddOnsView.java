/*
 * RelativeLayout subclass with the three standard constructors, so it can be built in code or
 * inflated from XML with or without a style.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class WardrobeAddOnsView extends RelativeLayout {
   private boolean initialized = false;

   public WardrobeAddOnsView(Context context) {
      super(context);
   }

   public WardrobeAddOnsView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public WardrobeAddOnsView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }
}
