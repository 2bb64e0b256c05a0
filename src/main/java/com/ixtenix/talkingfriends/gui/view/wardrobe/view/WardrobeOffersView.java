/*
 * Lays out the offers screen: a header, a list of offers and an empty-state view. On first
 * inflation outside the layout editor, it finds these children and sets up the header with no
 * state machine, its get-more control hidden and its price line not clickable. It then attaches an
 * OfferListAdapter built with a null state machine.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.offers.OfferProvider;

/**
 * Offer list with header and empty view.
 */
public class WardrobeOffersView extends RelativeLayout {

    private boolean initialized = false;

    private WardrobeHeaderView header;
    private ListView listView;
    private TextView emptyText;
    private View emptyView;
    private ArrayAdapter<OfferProvider.Offer> adapter;

    public WardrobeOffersView(Context context) {
        super(context);
    }

    public WardrobeOffersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WardrobeOffersView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            // The guard keeps a second onFinishInflate from setting up the header again and
            // replacing the adapter.
            if (!initialized) {
                initialized = true;

                /* finds */
                header = (WardrobeHeaderView) findViewById(R.id.wardrobeOffersHeaderInclude);
                listView = (ListView) findViewById(R.id.wardrobeOffersListView);
                emptyView = findViewById(R.id.wardrobeOffersListViewEmptyViewDownloading);
                emptyText = (TextView) findViewById(R.id.wardrobeOffersListViewEmptyViewText);

                /* init */
                header.initialize(null);
                // These header setters run after header.initialize, which receives a null state
                // machine here.
                header.setGetMoreVisible(false);
                header.setPriceLineClickable(false);

                // The adapter is attached once. Offers added to it later appear in the list
                // without another setAdapter call.
                adapter = new OfferListAdapter(this, getContext(), null);
                listView.setAdapter(adapter);
            }
        }
    }

}
