/*
 * Row view for one gold coin offer. initialize looks up the icon, price, coin and caption views
 * once and installs a click listener that gets the state machine. bindItem then fills those views
 * from a BuyGcItem and can be called again for each new item. bindItem writes to the looked-up
 * views, so initialize must run first. In the layout editor, onFinishInflate initializes with no
 * state machine so the preview has its children found.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.gui.view.wardrobe.model.BuyGcItem;
import com.ixtenix.talkingfriends.state.machine.StateMachine;
import com.ixtenix.talkingfriends.vca.VcaRewardType;

import java.text.NumberFormat;

public class WardrobeBuyGCItemView extends RelativeLayout {
   /**
    * Offer passed to the most recent bindItem call; package-private.
    */
   BuyGcItem item;
   private ImageView iconView;
   private TextView priceText;
   private TextView getCoinsText;
   private TextView captionText;
   private boolean initialized = false;

   public WardrobeBuyGCItemView(Context context) {
      super(context);
   }

   public WardrobeBuyGCItemView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public WardrobeBuyGCItemView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   @Override
   protected void onFinishInflate() {
      super.onFinishInflate();
      if(this.isInEditMode()) {
         this.initialize(null);
      }

   }

   /**
    * Repeated calls are ignored, so the click listener keeps the state machine from the first
    * call.
    */
   public final void initialize(StateMachine stateMachine) {
      if(!this.initialized) {
         this.initialized = true;
         this.iconView = (ImageView)this.findViewById(R.id.wardrobeBuyGcItemIcon);
         this.priceText = (TextView)this.findViewById(R.id.wardrobeBuyGcItemPrice);
         this.getCoinsText = (TextView)this.findViewById(R.id.wardrobeBuyGcItemGetCoins);
         this.captionText = (TextView)this.findViewById(R.id.wardrobeBuyGcItemCaption);
         this.setOnClickListener(new BuyGCItemClickListener(this, stateMachine));
      }
   }

   public final void bindItem(BuyGcItem item) {
      this.item = item;
      String price = item.getPrice();
      if(price == null) {
         this.priceText.setText(R.string.wardrobe_buy_gc_free);
      } else {
         this.priceText.setText(price);
      }

      Integer goldCoins = item.getGoldCoins();
      // A null amount shows 1000 formatted for the default locale plus a plus sign, for example
      // "1,000+" in English.
      if(goldCoins == null) {
         this.getCoinsText.setText(NumberFormat.getInstance().format(1000L) + "+");
      } else {
         this.getCoinsText.setText(NumberFormat.getInstance().format(goldCoins));
      }

      VcaRewardType pack = item.getGoldCoinsPack();
      // The pack picks the icon, and two packs also rewrite the coin text set above. A null pack
      // throws NullPointerException at the switch; a pack with no case throws
      // IllegalStateException.
      switch(pack) {
      case STACK:
         this.iconView.setImageResource(R.drawable.wardrobe_buy_gc_stack_icon);
         break;
      case POUCH:
         this.iconView.setImageResource(R.drawable.wardrobe_buy_gc_pouch_icon);
         break;
      case BAG:
         this.iconView.setImageResource(R.drawable.wardrobe_buy_gc_bag_icon);
         break;
      case CHEST:
         this.iconView.setImageResource(R.drawable.wardrobe_buy_gc_chest_icon);
         break;
      case VAULT:
         this.iconView.setImageResource(R.drawable.wardrobe_buy_gc_vault_icon);
         break;
      case SUBSCRIBE_TO_PUSH:
         this.iconView.setImageResource(R.drawable.wardrobe_buy_gc_push_icon);
         break;
      case OFFERWALL:
         this.iconView.setImageResource(R.drawable.wardrobe_buy_gc_offer_wall);
         // Offerwall adds a plus sign to the amount. A null goldCoins keeps the "1,000+" set above.
         if(goldCoins != null) {
            this.getCoinsText.setText(NumberFormat.getInstance().format(goldCoins) + "+");
         }
         break;
      case FACEBOOK_LIKE:
         this.iconView.setImageResource(R.drawable.wardrobe_buy_gc_fb_like_icon);
         break;
      case FACEBOOK_INVITE:
         this.iconView.setImageResource(R.drawable.invite_friends);
         // The amount is shown per invited friend, for example "100/" followed by the localized
         // friend text. A null goldCoins keeps the "1,000+" set above.
         if(goldCoins != null) {
            this.getCoinsText.setText(NumberFormat.getInstance().format(goldCoins) + "/" + this.getContext().getString(R.string.facebook_invite_friend));
         }
         break;
      case SUBSCRIBE_TO_NEWSLETTER:
         this.iconView.setImageResource(R.drawable.wardrobe_buy_gc_mailing_icon);
         break;
      case OFFER:
         this.iconView.setImageResource(R.drawable.wardrobe_buy_gc_offer_icon);
         break;
      default:
         throw new IllegalStateException("Unknown gold coins pack " + pack);
      }

      // The caption shows only for packs that VcaRewardType.isRewardable reports as not
      // rewardable.
      this.setCaptionVisible(!pack.isRewardable());
   }

   /**
    * Like the other setters, this needs initialize to have run first.
    */
   public void setCaptionText(String text) {
      this.captionText.setText(text);
   }

   /**
    * Hidden captions use GONE, so they take no layout space.
    */
   public void setCaptionVisible(boolean visible) {
      int visibility = GONE;
      if(visible) {
         visibility = VISIBLE;
      }

      this.captionText.setVisibility(visibility);
   }
}
