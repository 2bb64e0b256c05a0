/*
 * Base for recorder menu items: a PanelView carrying an icon resource id that subclasses set.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import com.ixtenix.funnetworks.ui.PanelView;

public abstract class RecorderMenuItem extends PanelView {

	protected int iconResId;
	
	public final int getIconResId() {
		return iconResId;
	}

}
