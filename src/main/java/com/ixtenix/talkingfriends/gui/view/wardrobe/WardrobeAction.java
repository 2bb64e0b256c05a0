/*
 * Values of the StateAction type for the wardrobe screens, covering navigation, add-on operations,
 * and gold coin purchase and offer steps.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe;

import com.ixtenix.talkingfriends.state.machine.StateAction;

public enum WardrobeAction implements StateAction {
   FORWARD,
   FORWARD_CHILD,
   BACK,
   CLOSE,
   OPEN_CATEGORY,
   OPEN_ADDON,
   BUY_ADDON,
   INSTALL_ADDON,
   UPDATE_ADDON,
   EQUIP_ADDON,
   UNEQUIP_ADDON,
   RECYCLE_ADDON,
   SHARE_ADDON,
   OPEN_BUY_GC,
   OPEN_BUY_GC_CHILD,
   BUY_GC_ITEM,
   OPEN_OFFERS,
   OFFER_CLICK,
   OPEN_ITEM_URL;
}
