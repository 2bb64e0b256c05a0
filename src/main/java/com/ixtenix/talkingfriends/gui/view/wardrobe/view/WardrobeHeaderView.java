/*
 * Header bar for the wardrobe screens, with a title, back and close buttons, and a gold coin
 * balance area with an optional get-more button. initialize must run before any setter, since it
 * looks up the children, records the balance padding and attaches listeners that receive the state
 * machine. setGetMoreVisible puts the header into balance mode, hiding the back button and title.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.gui.view.wardrobe.WardrobeAction;
import com.ixtenix.talkingfriends.state.machine.StateMachine;

import java.text.NumberFormat;

public class WardrobeHeaderView extends RelativeLayout {
   private TextView titleText;
   private View currencyLayout;
   private View currencyStatus;
   private TextView currentAmountText;
   private TextView getMoreButton;
   private ImageView closeButton;
   private ImageView backButton;
   private boolean initialized = false;
   /**
    * Original padding of the currency status view, captured once in initialize so
    * setGetMoreVisible rebuilds the padding from fixed values instead of compounding earlier
    * changes.
    */
   private int paddingLeft;
   private int paddingTop;
   private int paddingRight;
   private int paddingBottom;
   /**
    * Starts as BACK in every constructor and is reset to BACK by setGetMoreVisible;
    * package-private.
    */
   WardrobeAction mode;

   public WardrobeHeaderView(Context context) {
      super(context);
      this.mode = WardrobeAction.BACK;
   }

   public WardrobeHeaderView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.mode = WardrobeAction.BACK;
   }

   public WardrobeHeaderView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.mode = WardrobeAction.BACK;
   }

   @Override
   protected void onFinishInflate() {
      super.onFinishInflate();
      if(this.isInEditMode()) {
         this.initialize(null);
         this.setGetMoreVisible(true);
         // Sample balance used only for the layout editor preview.
         this.currentAmountText.setText("150.000");
      }

   }

   public final void initialize(StateMachine stateMachine) {
      // Later calls do nothing, so the listeners keep the first state machine and the padding is
      // captured only once.
      if(!this.initialized) {
         this.initialized = true;
         this.titleText = (TextView)this.findViewById(R.id.wardrobeHeaderText);
         this.currencyLayout = this.findViewById(R.id.wardrobeHeaderCurrencyLayout);
         this.currencyStatus = this.findViewById(R.id.wardrobeHeaderCurrencyStatus);
         this.currentAmountText = (TextView)this.findViewById(R.id.wardrobeHeaderCurrencyTextCurrentAmount);
         this.getMoreButton = (TextView)this.findViewById(R.id.wardrobeHeaderButtonGetMore);
         this.paddingBottom = this.currencyStatus.getPaddingBottom();
         this.paddingLeft = this.currencyStatus.getPaddingLeft();
         this.paddingRight = this.currencyStatus.getPaddingRight();
         this.paddingTop = this.currencyStatus.getPaddingTop();
         this.closeButton = (ImageView)this.findViewById(R.id.wardrobeHeaderCloseButton);
         this.closeButton.setOnTouchListener(new WardrobeHeaderTouchListener(this, stateMachine));
         this.backButton = (ImageView)this.findViewById(R.id.wardrobeHeaderBackButton);
         this.backButton.setOnTouchListener(new WardrobeHeaderBackTouchListener(this, stateMachine));
         this.currencyLayout.setOnClickListener(new WardrobeHeaderBuyGCClickListener(this, stateMachine));
      }

   }

   public void setHeaderText(String text) {
      this.titleText.setText(text);
   }

   public void setCurrentGoldCoinsBalance(int balance) {
      this.currentAmountText.setText(NumberFormat.getInstance().format(balance));
   }

   public final void setGetMoreVisible(boolean visible) {
      this.mode = WardrobeAction.BACK;
      this.backButton.setVisibility(GONE);
      this.titleText.setVisibility(GONE);
      this.currencyLayout.setVisibility(VISIBLE);
      if(visible) {
         // The button overlaps the balance by 50 pixels through a negative left margin. The right
         // padding becomes a quarter of the original plus 50, for example 40 / 4 + 50 = 60.
         this.getMoreButton.setVisibility(VISIBLE);
         ((LinearLayout.LayoutParams)this.getMoreButton.getLayoutParams()).leftMargin = -50;
         this.currencyStatus.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight / 4 + 50, this.paddingBottom);
      } else {
         this.getMoreButton.setVisibility(GONE);
         // Restores the padding captured in initialize.
         this.currencyStatus.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
      }

   }

   /**
    * When set to false, taps on the balance area no longer trigger the click listener set in
    * initialize.
    */
   public void setPriceLineClickable(boolean clickable) {
      this.currencyLayout.setClickable(clickable);
   }
}
