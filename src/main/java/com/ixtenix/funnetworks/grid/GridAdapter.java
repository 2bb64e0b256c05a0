/*
 * Serves prebuilt grid pages to the gallery, one page per position, and uses the position as the
 * item id.
 */
package com.ixtenix.funnetworks.grid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableLayout;

import java.util.List;

/**
 * Gallery adapter over the built grid pages, one page per item.
 */
final class GridAdapter extends BaseAdapter {
    private final List<TableLayout> pages;

    GridAdapter(List<TableLayout> pages) {
        this.pages = pages;
    }

    @Override
    public final int getCount() {
        return pages.size();
    }

    @Override
    public final Object getItem(int position) {
        return pages.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and the stored page itself is returned, so each position always
        // shows the same view instance.
        return pages.get(position);
    }
}
