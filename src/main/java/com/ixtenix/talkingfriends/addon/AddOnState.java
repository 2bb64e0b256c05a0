/*
 * Groups an add-on's lifecycle states. isOwned is true for every state except the three not-bought
 * ones, and isInstalling is true only for the three installing states.
 */
package com.ixtenix.talkingfriends.addon;

public enum AddOnState {

	// Not installed
	NOT_BOUGHT,
	PENDING_PURCHASE,
	PURCHASE_ERROR,

	// Not installed, but bought
	BOUGHT_NOT_INSTALLED,
	INSTALL_ERROR,
	TO_UPDATE,

	// Installing
	PENDING_INSTALL,
	DOWNLOADING,
	EXTRACTING,

	// Installed
	READY,
	ENABLED;

	public final boolean isOwned() {
		return this != NOT_BOUGHT
				&& this != PENDING_PURCHASE
				&& this != PURCHASE_ERROR;
	}

	public final boolean isInstalling() {
		return this == PENDING_INSTALL
				|| this == DOWNLOADING
				|| this == EXTRACTING;
	}
}
