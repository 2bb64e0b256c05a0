/*
 * Final class that declares no fields or methods, so it carries no state.
 */
package com.ixtenix.talkingfriends;

public final class EmptyMarker {
}
