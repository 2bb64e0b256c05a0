/*
 * Data for one gold coin offer: price text, coin amount and pack type. Price and amount are boxed
 * and may be null; WardrobeBuyGCItemView shows them as a free label and as 1000 with a plus sign.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.model;

import com.ixtenix.talkingfriends.vca.VcaRewardType;

public final class BuyGcItem {
   private String price;
   private Integer goldCoins;
   private VcaRewardType goldCoinsPack;

   public final String getPrice() {
      return this.price;
   }

   public final Integer getGoldCoins() {
      return this.goldCoins;
   }

   public final VcaRewardType getGoldCoinsPack() {
      return this.goldCoinsPack;
   }

   @Override
   public final String toString() {
      return "WardrobeBuyGCItem [price=" + this.price + ", getGoldCoins=" + this.goldCoins + ", goldCoinsPack=" + this.goldCoinsPack + "]";
   }
}
