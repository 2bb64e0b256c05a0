/*
 * Grid that shows SharingItems. When it is inflated outside edit mode, it attaches a
 * SharingIconsAdapter and a click listener bound to a new StateMachine. setAppItems then replaces
 * the adapter's contents, so it needs the adapter and must be called after inflation.
 */
package com.ixtenix.talkingfriends.gui.view.sharinglist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.util.LinkedList;

import org.springframework.util.Assert;

import com.ixtenix.talkingfriends.state.machine.StateMachine;

/**
 * Grid of shared application icons.
 * <p>
 * The view holds any number of {@link SharingIconsItemView} objects.
 * 
 */
public class SharingIconsView extends GridView {

    private LinkedList<SharingItem> items;
    /**
     * Package-visible so that SharingIconsClickListener can look up the tapped item.
     */
    ArrayAdapter<SharingItem> adapter;

    public SharingIconsView(Context context) {
        super(context);
    }

    public SharingIconsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SharingIconsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // adapter and click handling are set up in the running app, not in edit mode
        if (isInEditMode()) return;
        StateMachine mainHandler = new StateMachine();
        Assert.notNull(mainHandler);
        adapter = new SharingIconsAdapter(this, getContext());
        setAdapter(adapter);
        setOnItemClickListener(new SharingIconsClickListener(this, mainHandler));
    }

    public void setAppItems(LinkedList<SharingItem> items) {
        this.items = items;
        // Turning notification off avoids one refresh per add. The single notifyDataSetChanged at
        // the end redraws once and resets the notify flag to true.
        adapter.setNotifyOnChange(false);
        adapter.clear();

        for (SharingItem item : items) {
            adapter.add(item);
        }

        adapter.notifyDataSetChanged();
    }

}
