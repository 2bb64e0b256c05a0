/*
 * Holds the icon and caption of one grid cell. Both child views are found by id in
 * onFinishInflate, so the setters work only on an instance inflated from a layout that contains
 * them. A cell made through a constructor alone has null children.
 */
package com.ixtenix.talkingfriends.gui.view.sharinglist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.superstarfree.R;

/**
 * Shared icon item in list of shared application icons.
 * 
 * SharingIconsItemView holds an icon and a text.
 * 
 * <pre>
 *  ************
 *  *  ______  *
 *  * |      | *
 *  * |      | *
 *  * |______| *
 *  *  "Text"  *
 *  ************
 * </pre>
 * 
 * @see SharingIconsView
 * 
 */
public class SharingIconsItemView extends LinearLayout {

    private TextView itemTextView;
    private ImageView itemIconView;

    public SharingIconsItemView(Context context) {
        super(context);
    }

    public SharingIconsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        itemTextView = (TextView) findViewById(R.id.sharingIconsItemTextView);
        itemIconView = (ImageView) findViewById(R.id.sharingIconsItemIcon);
    }

    public void setItemText(String content) {
        itemTextView.setText(content);
    }

    /**
     * The int is a string resource id, not a number to display.
     */
    public void setItemText(int value) {
        itemTextView.setText(value);
    }

    /**
     * Takes a drawable resource id; SharingIconsAdapter uses the Drawable overload instead when
     * the item carries a bitmap.
     */
    public void setItemIcon(int value) {
        itemIconView.setImageResource(value);
    }

    public void setItemIcon(Drawable d) {
        itemIconView.setImageDrawable(d);
    }

}
