package com.ixtenix.funnetworks.ui;

/**
 * ScreenOverlay
 * Something laid over the screen that can be asked whether it is open and be closed.
 */
public interface ScreenOverlay {

    boolean isOpen();

    /**
     * Both shown implementations return true once closed, including when already closed.
     */
    boolean close();
}
