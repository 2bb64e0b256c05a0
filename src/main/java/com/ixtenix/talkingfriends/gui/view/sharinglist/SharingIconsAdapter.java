/*
 * Builds each grid cell of SharingIconsView from a SharingItem. It reuses the cell the grid passes
 * back when there is one, and otherwise inflates sharing_icons_item, whose root must be a
 * SharingIconsItemView for the cast to work.
 */
package com.ixtenix.talkingfriends.gui.view.sharinglist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ixtenix.superstarfree.R;

final class SharingIconsAdapter extends ArrayAdapter<SharingItem> {

    final SharingIconsView view;

    SharingIconsAdapter(SharingIconsView view, Context context) {
        // Resource 0 is never used, because getView builds every cell itself.
        super(context, 0);
        this.view = view;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SharingIconsItemView holder;
        if (convertView == null) {
            holder = (SharingIconsItemView) View.inflate(getContext(), R.layout.sharing_icons_item, null);
        } else {
            holder = (SharingIconsItemView) convertView;
        }
        SharingItem item = getItem(position);
        // Items without a bitmap icon fall back to iconRes; every item gets its title set.
        if(item.getIcon() != null) {
        	holder.setItemIcon(item.getIcon());
        } else {
        	holder.setItemIcon(item.getIconRes());
        }
        holder.setItemText(item.getTitle());
        int[] colors = new int[] {
                0xFF00FFFF,
                0xFF00FF00,
                0xFFFF00FF,
                0xFFFFFF00,
                0xFFFFFFFF,
        };
        // The background cycles through the five colors by position, so position 7 takes index 7 %
        // 5 = 2.
        holder.setBackgroundColor(colors[position % colors.length]);

        return holder;
    }
}
