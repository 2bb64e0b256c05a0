package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class WardrobeCategoriesView extends RelativeLayout {
   private boolean initialized = false;

   public WardrobeCategoriesView(Context context) {
      super(context);
   }

   public WardrobeCategoriesView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public WardrobeCategoriesView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }
}
