package com.ixtenix.funnetworks.util;

/**
 * How ActivityIntents.openUri handled a URI: viewed it, sent an o7msg message, reported an
 * o7wardrobe link, or fell back to a chooser.
 */
public enum OpenResult {
    NORMAL,
    O7MSG,
    O7WARDROBE,
    /**
     * Used when the URI was not handled in any of the other ways.
     */
    CHOOSER
}
