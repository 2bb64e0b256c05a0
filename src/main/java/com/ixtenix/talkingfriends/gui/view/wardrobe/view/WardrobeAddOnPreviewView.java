package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The header view is never assigned here, so setPriceLineClickable throws unless headerView has
 * been set.
 */
public class WardrobeAddOnPreviewView extends RelativeLayout {
   private WardrobeHeaderView headerView;
   private boolean initialized = false;

   public WardrobeAddOnPreviewView(Context context) {
      super(context);
   }

   public WardrobeAddOnPreviewView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public WardrobeAddOnPreviewView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   public void setPriceLineClickable(boolean clickable) {
      this.headerView.setPriceLineClickable(clickable);
   }
}
