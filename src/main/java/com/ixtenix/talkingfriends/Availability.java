/*
 * Single-method contract: an implementer reports whether it is currently available.
 */
package com.ixtenix.talkingfriends;

public interface Availability {
   boolean isAvailable();
}
