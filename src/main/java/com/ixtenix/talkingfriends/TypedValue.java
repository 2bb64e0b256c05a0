package com.ixtenix.talkingfriends;

/**
 * Mutable pair of an int code and a text label.
 */
public final class TypedValue {
    public int code;
    public String label;
}
