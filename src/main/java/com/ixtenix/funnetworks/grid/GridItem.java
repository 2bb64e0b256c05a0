package com.ixtenix.funnetworks.grid;

/**
 * One cell of the grid: an app with its title, description, package (friendId), store URL and
 * icon URL. The no-argument form is a blank padding cell, whose title is null.
 */
final class GridItem {
    private String title;
    private String description;
    private String friendId;
    private String storeUrl;
    private String iconUrl;

    /**
     * In a padding cell every field stays null; a null title is what marks padding.
     */
    GridItem() {
    }

    /**
     * Values are stored as given, and none of them is checked for null.
     */
    GridItem(String title, String description, String friendId, String storeUrl, String iconUrl) {
        this.title = title;
        this.description = description;
        this.friendId = friendId;
        this.storeUrl = storeUrl;
        this.iconUrl = iconUrl;
    }

    final String getTitle() {
        return title;
    }

    final String getFriendId() {
        return friendId;
    }

    final String getStoreUrl() {
        return storeUrl;
    }

    final String getIconUrl() {
        return iconUrl;
    }
}
