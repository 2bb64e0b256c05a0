/*
 * Root LinearLayout holding a categories view, an add-ons view and a header view. After inflation,
 * onFinishInflate looks up the three included children by id and casts each to its wardrobe view
 * type. A cast fails if an include has a different root type.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixtenix.superstarfree.R;

public class WardrobeXlargeMainView extends LinearLayout {

    private WardrobeCategoriesView categoriesView;
    private WardrobeAddOnsView addOnsView;
    private WardrobeHeaderView headerView;

    public WardrobeXlargeMainView(Context context) {
        super(context);
    }

    public WardrobeXlargeMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // findViewById returns null for an id absent from the layout, and the field then stays
        // null without any error.
        categoriesView = (WardrobeCategoriesView) findViewById(R.id.wardrobeCategoriesListInclude);
        addOnsView = (WardrobeAddOnsView) findViewById(R.id.wardrobeItemsListInclude);
        headerView = (WardrobeHeaderView) findViewById(R.id.wardrobeXlargeHeaderInclude);
    }


}
