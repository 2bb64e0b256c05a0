/*
 * Screen that lists gold coin offers under a header. On first inflation outside edit mode it finds
 * the header, the list and the empty view, and sets up the header. It then attaches a
 * WardrobeBuyGCAdapter built with this view, the context and null.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.gui.view.wardrobe.model.BuyGcItem;

/**
 * List of gold coin offers with an empty placeholder view.
 */
public class WardrobeBuyGCView extends RelativeLayout {
   private WardrobeHeaderView headerView;
   private ListView listView;
   private View emptyView;
   private ArrayAdapter<BuyGcItem> adapter;
   private boolean showOnlyPaidItems = false;
   private boolean initialized = false;

   public WardrobeBuyGCView(Context context) {
      super(context);
   }

   public WardrobeBuyGCView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public WardrobeBuyGCView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   @Override
   protected void onFinishInflate() {
      super.onFinishInflate();
      // Set up with no state machine. The header hides "get more" and the price line cannot be
      // clicked.
      if(!this.isInEditMode() && !this.initialized) {
         this.initialized = true;
         this.headerView = (WardrobeHeaderView)this.findViewById(R.id.wardrobeBuyGCHeaderInclude);
         this.listView = (ListView)this.findViewById(R.id.wardrobeBuyGCList);
         this.emptyView = this.findViewById(R.id.wardrobeBuyGCEmptyView);
         // The header must be initialized before its setters, because setGetMoreVisible and
         // setPriceLineClickable use the views that initialize looks up.
         this.headerView.initialize(null);
         this.headerView.setGetMoreVisible(false);
         this.headerView.setPriceLineClickable(false);
         this.adapter = new WardrobeBuyGCAdapter(this, this.getContext(), null);
         this.listView.setAdapter(this.adapter);
         // The list hides itself and shows emptyView while the adapter has no items, and switches
         // back once items arrive.
         this.listView.setEmptyView(this.emptyView);
      }

   }

   public void setShowOnlyPaidItems(boolean showOnlyPaidItems) {
      this.showOnlyPaidItems = showOnlyPaidItems;
   }
}
