/*
 * Plain RelativeLayout subclass with the three standard constructors, giving layouts a distinct
 * type to inflate; it adds no behavior.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class WardrobeImageSharingView extends RelativeLayout {
   public WardrobeImageSharingView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   public WardrobeImageSharingView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public WardrobeImageSharingView(Context context) {
      super(context);
   }
}
