/*
 * Adds no behaviour to RelativeLayout; it only provides the three standard view constructors,
 * including the Context-and-AttributeSet one that layout inflation calls.
 */
package com.ixtenix.talkingfriends.gui.view.sharinglist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Shared list widget.
 * 
 * @see SharingListStatusView
 * @see SharingIconsView
 * 
 */
public class SharingListView extends RelativeLayout {

    public SharingListView(Context context) {
        super(context);
    }

    public SharingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SharingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
