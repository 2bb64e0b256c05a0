package com.ixtenix.funnetworks.grid;

/**
 * One page of the grid: the title and id of the group it shows and its background drawable.
 */
final class GridPageInfo {
    private final String title;
    private final String id;
    private final int backgroundResId;

    /**
     * All fields are final, so a page's title, id and background never change after construction.
     */
    GridPageInfo(String title, String id, int backgroundResId) {
        this.title = title;
        this.id = id;
        this.backgroundResId = backgroundResId;
    }

    final String getTitle() {
        return title;
    }

    final String getId() {
        return id;
    }

    final int getBackgroundResId() {
        return backgroundResId;
    }
}
