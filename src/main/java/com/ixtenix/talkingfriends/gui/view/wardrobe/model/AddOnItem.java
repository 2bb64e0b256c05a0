/*
 * Item that holds one AddOn, set at construction and read back through getAddOn.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.model;

import com.ixtenix.talkingfriends.addon.AddOn;

public final class AddOnItem implements Item {
   private AddOn addOn;

   public AddOnItem(AddOn addOn) {
      this.addOn = addOn;
   }

   public final AddOn getAddOn() {
      return this.addOn;
   }
}
