package com.ixtenix.geom;

/**
 * A rectangle in design coordinates: left, top, width and height.
 */
public final class Bounds {
    /**
     * The right edge is x + width and the bottom edge is y + height.
     */
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public Bounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
