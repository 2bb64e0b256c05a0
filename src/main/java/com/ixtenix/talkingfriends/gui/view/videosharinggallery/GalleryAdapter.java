/*
 * Exposes the gallery's currentObjects list to a list view, delegating each row's view to the
 * gallery's getItemView and using the position as the item id.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

final class GalleryAdapter extends BaseAdapter {
	final VideoSharingGallery owner;
	
	GalleryAdapter(final VideoSharingGallery owner) {
		this.owner = owner;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return owner.getItemView(position);
	}
	
	@Override
	public final long getItemId(final int position) {
		return position;
	}
	
	@Override
	public final Object getItem(final int position) {
		return owner.currentObjects.get(position); 
	}
	
	@Override
	public final int getCount() {
		// A null list counts as empty, so the view shows no rows until the gallery assigns its
		// objects.
		if (owner.currentObjects == null) {
			return 0;
		} else {
			return owner.currentObjects.size();
		}
	}
	
}
