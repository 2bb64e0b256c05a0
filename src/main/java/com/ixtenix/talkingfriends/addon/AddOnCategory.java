/*
 * Immutable description of one add-on category: id, folder, description, hidden flag, icon URL,
 * list position and whether an index list is shown. Each is read through a getter, and toString
 * prints all of them.
 */
package com.ixtenix.talkingfriends.addon;

import com.ixtenix.funnetworks.util.NonObfuscatable;

public class AddOnCategory implements NonObfuscatable {

	public static final String MY_ITEMS_CATEGORY_ID = "myitems";

	private final String id;
	private final String description;
	private final int position;
	private final String folder;
	private final String iconUrl;
	private final boolean hidden;
	private final boolean showIndexList;

	/**
	 * The parameter order differs from the field order: folder comes before description, and
	 * hidden before iconUrl. Swapping the two leading string arguments still compiles.
	 */
	public AddOnCategory(String id, String folder, String description, boolean hidden, String iconUrl, int position,
						 boolean showIndexList) {
		this.id = id;
		this.description = description;
		this.folder = folder;
		this.iconUrl = iconUrl;
		this.hidden = hidden;
		this.position = position;
		this.showIndexList = showIndexList;
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public int getPosition() {
		return position;
	}

	public String getFolder() {
		return folder;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isShowIndexList() {
		return showIndexList;
	}

	@Override
	public final String toString() {
		return "AddOnCategory [id=" + id + ", description=" + description
				+ ", position=" + position + ", folder=" + folder
				+ ", iconUrl=" + iconUrl + ", hidden=" + hidden
				+ ", showIndexList=" + showIndexList + "]";
	}
}
