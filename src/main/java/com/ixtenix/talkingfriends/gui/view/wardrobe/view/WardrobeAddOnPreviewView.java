/*
 * Once the layout is inflated, finds the included header and initializes it with no state machine;
 * the initialized flag limits this to one run.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixtenix.superstarfree.R;

/**
 * Add-on preview with the header included from its layout; setPriceLineClickable passes on to it.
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

   @Override
   protected void onFinishInflate() {
      super.onFinishInflate();
      // setPriceLineClickable dereferences headerView, so this step must have run first; in the
      // layout editor it is skipped and headerView stays null.
      if(!this.isInEditMode() && !this.initialized) {
         this.initialized = true;
         this.headerView = (WardrobeHeaderView)this.findViewById(R.id.wardrobeAddOnPreviewHeaderInclude);
         // Passing null means the header's touch and click listeners receive no state machine.
         this.headerView.initialize(null);
      }

   }

   public void setPriceLineClickable(boolean clickable) {
      this.headerView.setPriceLineClickable(clickable);
   }
}
