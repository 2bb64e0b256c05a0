package com.ixtenix.superstarfree.scene;

import com.ixtenix.geom.Bounds;

/**
 * Touch areas on the 320x480 stage, in design coordinates, clear of the main layout's button
 * columns (72 wide on each side, down to y 266) and bottom row: the middle of the stage, then
 * Tom, Ginger and Angela below the columns, where their frames in assets/animations draw them.
 */
public final class SpriteRects {

    /**
     * With the last two values as width and height, the stage area spans x 80 to 240, centred in
     * the 320 width, and y 100 to 260.
     */
    public static final Bounds STAGE_RECT = new Bounds(80, 100, 160, 160);
    /**
     * Each friend area is 96x140, with a 4 px gap between them: x 12-108, 112-208 and 212-308, all
     * at y 280-420.
     */
    public static final Bounds TOM_RECT = new Bounds(12, 280, 96, 140);
    public static final Bounds GINGER_RECT = new Bounds(112, 280, 96, 140);
    public static final Bounds ANGELA_RECT = new Bounds(212, 280, 96, 140);

    private SpriteRects() {
    }
}
