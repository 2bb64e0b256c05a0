/*
 * Empty interface; implementing it only tags a class with this type.
 */
package com.ixtenix.talkingfriends.gui;

public interface MarkerB {

}
