/*
 * Marker interface with no methods, implemented by AddOnItem.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.model;

public interface Item {
}
