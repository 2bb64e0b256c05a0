package com.ixtenix.talkingfriends;

/**
 * Mutable pair of a drawable id (code) and a text label: one item of a message bubble.
 */
public final class BubbleItem {
    /**
     * code is 0 and label is null until they are assigned. Nothing ties the two together.
     */
    public int code;
    public String label;
}
