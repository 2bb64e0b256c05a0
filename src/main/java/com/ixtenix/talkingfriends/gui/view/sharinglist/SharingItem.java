package com.ixtenix.talkingfriends.gui.view.sharinglist;

import android.graphics.drawable.BitmapDrawable;

import com.ixtenix.talkingfriends.state.machine.StateAction;

/**
 * Item which contains an icon and a title
 * that can be displayed in <code>SharingIconsView</code>.
 * Clicking on this item initiates an action that is stored in this item.
 */
public final class SharingItem {
    
    /**
     * No field is assigned anywhere in this class, so every getter returns null or 0 unless the
     * fields are set elsewhere.
     */
    private String title;
    private BitmapDrawable icon;
    private int iconRes;
    private StateAction action;

    public final String getTitle() {
        return title;
    }

    public final BitmapDrawable getIcon() {
        return icon;
    }
    
    public final StateAction getAction() {
        return action;
    }
    
    public final int getIconRes() {
        return iconRes;
    }
    
}
